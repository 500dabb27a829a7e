/*
 * Handles the server login reply. It checks the returned voip account and password, and, when an
 * app id and secret are set, also the ret code and access token. It then stores the SIP server,
 * the auto-login flag, the credentials and the login account in preferences. After that it either
 * starts the worker or reports success, uploads any pending push token, posts message 0 to fetch
 * whitelist devices, and passes an optional data object to the push notifier. Failures, including
 * exceptions, end in notifyLoginResult.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.config.DMErrorReturn;
import com.veltebex.vphone.entity.network.ApiCallback;
import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.push.PushNotifier;

import org.json.JSONObject;

/**
 * 事件：Server接口登录回调
 */
class LoginCallback implements ApiCallback {
    LoginCallback(VoipSessionManager user){
        outer = user;
    }
    @Override
    public void onResult(JSONObject json) {
        Logger.debug("DMVPhoneManager", "登陆获取的账号信息：ret=" + json.optInt("ret", -1));
        try {
            String voipAcc = json.optString("voip_account");
            String voipPwd = json.optString("voip_pwd");
            if (voipAcc != null && voipPwd != null) {
                int ret = json.optInt("ret", -1);
                // With an app id and secret, any ret other than 0 fails the login, and a missing
                // ret reads as -1. The error is reported as ERROR_WITHOUT_VIDEO_ACCOUNT with the
                // server's ret and msg in the exception. Without an app id and secret the ret code
                // is not checked here.
                if ((outer.appId != null && outer.appSecret != null) && ret != 0) {
                    //带参数登录失败
                    DMException de = new DMException(ret, json.optString("msg"));
                    outer.notifyLoginResult(DMErrorReturn.ERROR_WITHOUT_VIDEO_ACCOUNT, de);
                    return;
                }
                // An empty account or password fails the login whatever the ret. optString also
                // gives an empty string for a missing key.
                if (voipAcc.length() == 0 || voipPwd.length() == 0) {
                    DMException de = new DMException(DMErrorReturn.ERROR_WITHOUT_VIDEO_ACCOUNT, "Without video account or password");
                    outer.notifyLoginResult(DMErrorReturn.ERROR_WITHOUT_VIDEO_ACCOUNT, de);
                    return;
                }
                outer.accessToken = json.optString("access_token");
                // The access token is required and stored only in app-id mode, so preferences then
                // hold the id, secret and token together.
                if (outer.appId != null && outer.appSecret != null) {
                    if (outer.accessToken == null || outer.accessToken.length() == 0) {
                        DMException de = new DMException(DMErrorReturn.ERROR_ACCESS_TOKEN_NULL, "AccessToken is null");
                        outer.notifyLoginResult(DMErrorReturn.ERROR_ACCESS_TOKEN_NULL, de);
                        return;
                    }
                    PrefUtils.putDefaultValue("dm_appid", outer.appId, outer.getContext());
                    PrefUtils.putDefaultValue("dm_appsecret", outer.appSecret, outer.getContext());
                    PrefUtils.putDefaultValue("dm_access_token", outer.accessToken, outer.getContext());
                }
                String sipServer = json.optString("sip_server");
                outer.setSipServer(sipServer);
                // A reply without an auto_login field is treated as 1.
                if (json.has("auto_login")) {
                    int autoLogin = json.optInt("auto_login");
                    outer.saveAutoLogin(autoLogin);
                } else {
                    outer.saveAutoLogin(1);
                }
                outer.voipAccount = voipAcc;
                outer.voipPassword = voipPwd;
                PrefUtils.putDefaultValue("voip_account", outer.voipAccount, outer.getContext());
                PrefUtils.putDefaultValue("voip_pwd", outer.voipPassword, outer.getContext());
                PrefUtils.putDefaultValue("dm_loginaccount", outer.loginAccount, outer.getContext());
                PrefUtils.putDefaultValue("dm_login_account_type", outer.loginType, outer.getContext());
                // When auto login is off, no worker is started and login is reported as successful
                // at once with code 0.
                if (outer.autoLogin) {
                    outer.startWorker();
                } else {
                    Logger.debug("auto login is disable");
                    outer.notifyLoginResult(0, null);
                }
                // A push token that arrived before login is uploaded now that credentials exist.
                if(outer.pendingBrands != null && outer.pendingToken != null){
                    outer.uploadPushToken(outer.pendingBrands, outer.pendingToken);
                }
                // Message 0 makes MessageHandler fetch whitelist device names when no access token
                // is stored.
                outer.messageHandler.sendEmptyMessage(0);
                if(json.has("data")){
                    JSONObject data = json.getJSONObject("data");
                    PushNotifier.handlePushNotification(data);
                }
            } else {
                String msg = json.optString("msg");
                DMException de = new DMException(json.optInt("ret"), msg == null ? "" : msg);
                outer.notifyLoginResult(json.optInt("ret"), de);
            }
        } catch (Exception e) {
            // Any exception, for instance from getJSONObject when data is not an object, is
            // reported as code 3.
            Logger.error("DMVPhoneManager", "catch exception: " + e.getLocalizedMessage());
            DMException de = new DMException(e);
            outer.notifyLoginResult(3, de);
        }
    }

    final VoipSessionManager outer;
}
