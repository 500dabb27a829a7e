/*
 * Handles the server reply to an outgoing call request. A failure reply goes to
 * notifyOutgoingResult. A success reply supplies the target voip_account and may also supply new
 * SIP credentials and a server. If these differ from the ones in use, the session is marked logged
 * out, auto login is enabled and LoginWaitAction logs in again on a background thread before
 * dialing; otherwise dialSipId is called at once. An empty voip_account is reported as an
 * unbound-account error.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.config.DMErrorReturn;
import com.veltebex.vphone.entity.network.ApiCallback;
import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.handler.Run;
import com.veltebex.vphone.push.PushNotifier;

import org.json.JSONObject;

/**
 * 事件：呼叫回调（内部）
 */
class CallResultCallback implements ApiCallback {
    CallResultCallback(VoipSessionManager user, String target){
        outer = user;
        this.target = target;
    }

    @Override
    public void onResult(JSONObject json) {
        Logger.error("DMHttpHelper", "ret=" + json.optInt("ret") + " msg=" + json.optString("msg"));
        try{
            int ret = json.optInt("ret");
            String msg = json.optString("msg");
            // A reply counts as failure only when msg is not "ok" and ret is nonzero. Ret 0 with
            // any msg, or msg "ok" with any ret, goes to the success branch.
            if(!"ok".equals(msg) && ret != 0) {
                Logger.debug("DMVPhoneManager", "呼叫失败,ret="+ret);
                DMException e = new DMException(ret, msg);
                outer.notifyOutgoingResult(ret, e);
            } else {
                outer.targetVoipAccount = json.optString("voip_account");
                String sipAccount = json.optString("sip_account");
                String sipPwd = json.optString("sip_pwd");
                String sipServer = json.optString("sip_server");
                boolean clientReset = false;
                // optString returns "" for a missing key, so an absent voip_account lands in the
                // unbound-account branch.
                if(!"".equals(this.outer.targetVoipAccount)){
                    // All three SIP fields must be non-empty before the credentials are compared
                    // or saved. A partial set is ignored and the current login is kept.
                    if(sipAccount != null && sipAccount.length() > 0 && sipPwd != null && sipPwd.length() > 0 && sipServer != null && sipServer.length() > 0){
                        String oldAccount = VoipSessionManager.getInstance().getVoipAccount();
                        String oldPassword = VoipSessionManager.getInstance().getVoipPassword();
                        String oldSip = ConfigManager.getInstance().getVideoServerIp() + ":" + ConfigManager.getInstance().getVideoServerPort();
                        //sip信息不一致,重新登录
                        if(!sipAccount.equals(oldAccount) || !sipPwd.equals(oldPassword) || !sipServer.contains(oldSip)){
                            clientReset = true;
                            Logger.error("DMVPhoneManager", "need to login");
                        }
                        // The credentials are stored even when they match, so preferences hold the
                        // latest reply's values.
                        PrefUtils.putDefaultValue("voip_account", sipAccount, VoipSessionManager.getInstance().getContext());
                        PrefUtils.putDefaultValue("voip_pwd", sipPwd, VoipSessionManager.getInstance().getContext());
                        VoipSessionManager.getInstance().setSipServer(sipServer);
                    }
                    // Dialing directly needs both a live login and unchanged credentials.
                    // Otherwise reloginRequired is set and the dial is deferred to
                    // LoginWaitAction, which keeps this callback to read target.
                    if(this.outer.loggedIn && !clientReset){
                        this.outer.dialSipId(this.outer.targetVoipAccount, target);
                    }else{
                        this.outer.loggedIn = false;
                        PushNotifier.reloginRequired = true;
                        this.outer.setAutoLogin(true);
                        Run.onBackground(new LoginWaitAction(this));
                    }
                }else{
                    this.outer.notifyOutgoingResult(DMErrorReturn.ERROR_UNBOUND_VPHONE_ACCOUNT, new DMException(DMErrorReturn.ERROR_UNBOUND_VPHONE_ACCOUNT, "Unbound VPhone Account"));
                    Logger.debug("DMVPhoneManager", "Unbound VPhone Account,呼叫失败:821");
                }
            }
        }catch(Exception e){
            // Any exception while parsing or dialing is reported to the outgoing-result listener
            // as code 3.
            this.outer.notifyOutgoingResult(3, new DMException(e));
            Logger.error("呼叫出错了："+e.toString());
        }
    }

    final VoipSessionManager outer;
    final String target;
}
