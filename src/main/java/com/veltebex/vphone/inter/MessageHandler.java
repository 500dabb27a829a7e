/*
 * Main-thread handler, created by HandlerInitAction, that runs the session manager's delayed and
 * cross-thread work, chosen by message code. The codes cover the whitelist fetch after login, push
 * token registration from a Bundle, open-door and call-forward timeouts, and the call-forward
 * chain 32, 33, 35. They also cover call-state resync, pending-callback delivery and flag resets.
 * Unknown codes are ignored. The session manager is reached through the owning action as
 * outer.outer.
 */
package com.veltebex.vphone.inter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.veltebex.vphone.api.HttpApi;
import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.config.DMErrorReturn;
import com.veltebex.vphone.exception.DMException;

import java.util.List;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * 事件：消息通知
 */
class MessageHandler extends Handler {
    MessageHandler(HandlerInitAction user, Looper looper){
        super(looper);
        outer = user;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            // Skipped when an access token is stored. Otherwise the whitelist is fetched with the
            // stored login account, password and type, and WhiteUserCallback saves device names
            // and serial numbers.
            case 0:
                //没有access token时拉取白名单设备信息
                String accessToken = PrefUtils.getDefaultString("dm_access_token", outer.outer.getContext());
                if (accessToken != null && accessToken.length() > 0) {
                    // 已经登录过，不需要再登录
                } else {
                    String account = outer.outer.getLoginAccount();
                    HttpApi.fetchWhitelist(account,outer.outer.loginPassword,outer.outer.loginType,new WhiteUserCallback(this));
                }
                break;
            case 38:
                outer.outer.clearPendingDevice();
                break;
            case 31:
                //超时
                Logger.error("DMVPhoneManager", "Opendoor time out");
                DMException de = new DMException(DMErrorReturn.ERROR_OPENDOOR_TIMEOUT, "Open door time out");
                outer.outer.notifyPendingResult(DMErrorReturn.ERROR_OPENDOOR_TIMEOUT, de);
                break;
            // Posted four seconds after CallForwardAction sends its control text. If there is a
            // current voip account, it sends a second control text built with that account and
            // queues code 33 three seconds later.
            case 32:
                //超时
                Logger.error("DMVPhoneManager", "Callforward timeout voipaccount:" + CurrentCallData.getVoipAccount());
                if (CurrentCallData.getVoipAccount() != null) {
                    Logger.error("DMVPhoneManager", "Callforward timeout to refuse call :");
                    outer.outer.sendText("ControlDevice:5:" + CurrentCallData.getVoipAccount() + ":38B86E8C58EA5F1A", CurrentCallData.getVoipAccount());
                    sendEmptyMessageDelayed(33, 3000);
                }
                break;
            // Turns on call forwarding in the running LinphoneService and schedules code 35 two
            // seconds later to turn it off through disableCallForward. It then dials the same
            // device with the login account, or with an empty string if there is none.
            case 33:
                Logger.error("DMVPhoneManager", "Call to voipaccount:" + CurrentCallData.getVoipAccount() + "   " + outer.outer.loginAccount);
                if (CurrentCallData.getVoipAccount() != null) {
                    LinphoneService linphoneService = LinphoneService.getInstance();
                    if (linphoneService != null) {
                        linphoneService.setCallForward(true);
                        sendEmptyMessageDelayed(35, 2000);
                    }
                    outer.outer.callDeviceSip(CurrentCallData.getVoipAccount(), outer.outer.loginAccount == null ? "" : outer.outer.loginAccount);
                }
                break;
            // msg.obj must be a Bundle holding loginAccount, brands and token. The stored access
            // token is sent along, and PushTokenCallback saves the token only on a ret of 0.
            case 26:
                Log.e("tttt","setPushToken5");
                Bundle bundle = (Bundle)msg.obj;
                String loginAccount = bundle.getString("loginAccount");
                String brands = bundle.getString("brands");
                String token = bundle.getString("token");
                Logger.info("DMVPhoneManager","向服务器注册信息:"+loginAccount+brands+token);
                HttpApi.submitBrandInfo(loginAccount,PrefUtils.getDefaultString("dm_access_token", outer.outer.getContext()), brands, token, new PushTokenCallback(this,token));
                break;
            case 27:
                outer.outer.removeExpiredDevices();
                break;
            case 37:
                outer.outer.calling = false;
                break;
            // Reports the same open-door timeout error as code 31 to the pending result listener.
            case 34:
                Logger.error("DMVPhoneManager", "internal Opendoor time out");
                DMException e = new DMException(DMErrorReturn.ERROR_OPENDOOR_TIMEOUT, "Open door time out");
                outer.outer.notifyPendingResult(DMErrorReturn.ERROR_OPENDOOR_TIMEOUT, e);
                break;
            // If the Linphone core exists and has no calls, listeners get CallReleased so their
            // state matches the idle core. With calls present, only the first remote user name is
            // logged, and with no core nothing happens.
            case 30:
                //检测是否有来电，没有的话再同步状态
                Logger.error("DMVPhoneManager", "Check current call");
                LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                if (lc != null) {
                    List<LinphoneCall> calls = LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc());
                    if (calls != null && calls.size() != 0) {
                        Logger.error("DMVPhoneManager", calls.size() + " calls detected first:" + calls.get(0).getRemoteAddress().getUserName());
                    } else {
                        Logger.error("DMVPhoneManager", "No current call detected");
                        CallFacade.notifyCallState(LinphoneCall.State.CallReleased, "No current call detected");
                    }
                }
                break;
            case 35:
                outer.outer.disableCallForward();
                break;

            case 36:
                LinphoneService linphoneService = LinphoneService.getInstance();
                if (linphoneService != null) {
                    linphoneService.onIncomingReceived();
                }
                break;
            // msg.obj must be a DMException. Its error code and the exception go to the pending
            // callback, which is then cleared so the result is delivered once. Without a pending
            // callback the message is dropped.
            case 29:
                if (outer.outer.pendingCallback != null) {
                    DMException error = (DMException)msg.obj;
                    outer.outer.pendingCallback.setResult(error.getErrorCode(), error);
                    outer.outer.pendingCallback = null;
                }
                break;
        }
    }
    final HandlerInitAction outer;
}
