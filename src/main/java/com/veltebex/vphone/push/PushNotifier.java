/*
 * Turns a calling push payload into a ringing call. fetchRecentCallNotification asks the server
 * through HttpApi for the latest notification and passes the JSON to handlePushNotification, which
 * can also be called directly. handlePushNotification first drops anything that is not a calling
 * push or whose account is on the blacklist. It then compares the payload's SIP credentials with
 * the local session, stores them, and re-registers when they differ or no one is logged in.
 * Finally it builds a VideoDeviceEntity and starts the call through CurrentCallData.
 */
package com.veltebex.vphone.push;

import com.veltebex.vphone.api.HttpApi;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.entity.VideoDeviceEntity;
import com.veltebex.vphone.entity.network.ApiCallback;
import com.veltebex.vphone.inter.ConfigManager;
import com.veltebex.vphone.inter.CurrentCallData;
import com.veltebex.vphone.inter.VoipSessionManager;

import java.util.List;

import org.json.JSONObject;
import org.linphone.LinphoneService;

public class PushNotifier {

    public static boolean reloginRequired;

    public static void fetchRecentCallNotification(String accessToken) {

        // A null or empty token is logged and no request is made.
        if (accessToken == null || accessToken.length() == 0) {
            Logger.error("PushNotification", "getRecentCallNotification accessToken is null");
            return;
        }

        HttpApi.fetchCallNotification(accessToken, new ApiCallback() {

            @Override
            public void onResult(JSONObject content) {
                handlePushNotification(content);
            }
        });
    }

    public static void handlePushNotification(JSONObject content) {

        // 只处理呼叫的通知消息, 过滤其他模块的消息
        if (content == null
                || !content.has("dmvphone_push_type")
                || !"calling".equals(content
                .optString("dmvphone_push_type"))) {
            return;
        }

        // optString returns the empty string when the key is absent, so the length check is what
        // rejects a missing account.
        String voipAccount = content.optString("voip_account");
        if (null == voipAccount || voipAccount.length() <= 0) {
            return;
        }

        // 被呼叫黑名单: 拒绝列表中的设备呼入
        String userName = PrefUtils.getDefaultString("dm_loginaccount", VoipSessionManager.getInstance().getContext());
        if (userName != null) {
            List<String> blacklist = PrefUtils.getBlacklist(VoipSessionManager.getInstance().getContext(), userName);
            if (blacklist.size() > 0 && blacklist.contains(voipAccount)) {
                Logger.error("PushNotification", "This sip account is in blackList");
                return;
            }
        }


        // An absent field reads as null, which keeps the stored account, password and server.
        String sipAccount = content.optString("sipAccount", null);
        String sipPwd = content.optString("sipPwd", null);
        String sipServer = content.optString("sipServer", null);

        String localAccount = VoipSessionManager.getInstance().getVoipAccount();
        String localPwd = VoipSessionManager.getInstance().getVoipPassword();
        // The local server is built as ip:port. The payload's server only has to contain this text
        // to match, so a value with extra surrounding text still counts as equal.
        String localSipServer = ConfigManager.getInstance().getVideoServerIp() + ":"
                + ConfigManager.getInstance().getVideoServerPort();

        boolean reRegister = false;
        // Registration is skipped only when the session is logged in and every credential present
        // in the payload matches; absent fields count as matching. Example: logged in as account A
        // with payload sipAccount B sets reRegister to true.
        if (VoipSessionManager.getInstance().isLoggedIn()
                && (sipAccount == null || sipAccount.equals(localAccount))
                && (sipPwd == null || sipPwd.equals(localPwd))
                && (sipServer == null || sipServer.contains(localSipServer))) {
            // Logged at error level even on the matching path, with both passwords masked.
            Logger.error("sipAccount:" + sipAccount + " localAccount:" + localAccount + "  sipPwd:***"
                    + "  localPwd:***" + "  sipServer:" + sipServer + "  localServer:" + localSipServer);
        } else {
            reRegister = true;
            reloginRequired = true;
        }

        PrefUtils.putDefaultValue("voip_account", sipAccount, VoipSessionManager.getInstance().getContext());
        PrefUtils.putDefaultValue("voip_pwd", sipPwd, VoipSessionManager.getInstance().getContext());

        if (sipServer != null) {
            VoipSessionManager.getInstance().setSipServer(sipServer);
        }

        // autoLogin is saved only when the key is present; optInt gives 0 for a non-numeric value.
        if (content.has("autoLogin")) {
            int autoLogin = content.optInt("autoLogin");
            VoipSessionManager.getInstance().saveAutoLogin(autoLogin);
        }


        // 重新注册
        if (reRegister) {
            // Auto login is enabled first. If the Linphone service is not ready, a full init is
            // run in place of startAutoLogin.
            VoipSessionManager.getInstance().setAutoLogin(true);
            if (!LinphoneService.isReady()) {
                Logger.error("PushNotification", "Notification to Re-init DMVPhoneSDK " + VoipSessionManager.getInstance().getContext());
                VoipSessionManager.getInstance().init(VoipSessionManager.getInstance().getContext());
            } else {
                Logger.error("PushNotification", "Notification to login DMVPhoneSDK");
                VoipSessionManager.getInstance().startAutoLogin();
            }
        }

        // The call starts whether or not a re-register was triggered; any missing device fields
        // become empty strings through optString.
        VideoDeviceEntity devInfo = new VideoDeviceEntity();
        devInfo.voip_account = voipAccount;
        devInfo.dev_sn = content.optString("dev_sn");
        devInfo.room_id = content.optString("room_id");
        devInfo.dev_name = content.optString("dev_name");
        devInfo.capture_image = content.optString("capture_image");

        CurrentCallData.startCall(devInfo);
    }
}
