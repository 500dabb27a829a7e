/*
 * Runs on a worker thread and polls the login state once per second. It then sends a control text
 * to the current call's voip account and schedules message 32 on the session's message handler
 * four seconds later, which MessageHandler treats as the call-forward timeout.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.handler.runable.Action;

import org.linphone.core.LinphoneCall;

/**
 * 操作：等待登录后发送呼叫转移消息
 */
class CallForwardAction implements Action {
    CallForwardAction(VoipSessionManager user){
        outer = user;
    }

    @Override
    public void call() {
        // The loop gives up after the sixteenth failed check, about 16 seconds, and reports
        // CallEnd to listeners instead of sending anything.
        int count = 0;
        while(!GlobalValue.isLoggedIn(outer.getContext())){
            Logger.error("DMVPhoneManager", "Current is not login success, wait");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
            if(count > 15){
                Logger.error("DMVPhoneManager", "Wait to login timeout, call end");
                CallFacade.notifyCallState(LinphoneCall.State.CallEnd,"Call end by login timeout!");
                return;
            }
        }
        String voipAccount = CurrentCallData.getVoipAccount();
        if(voipAccount != null && voipAccount.length() > 0){
            Logger.error("DMVPhoneManager", "send callforwarding message");
            outer.sendText("ControlDevice:9:0:38B86E8C58EA5F1A",voipAccount);
            // When message 32 fires after 4000 ms, MessageHandler sends a refuse command and
            // queues message 33 to continue the forward sequence.
            outer.messageHandler.sendEmptyMessageDelayed(32, 4*1000);
        }else{
            Logger.error("DMVPhoneManager", "Curcalldata voipaccount is null");
        }
    }
    final VoipSessionManager outer;
}
