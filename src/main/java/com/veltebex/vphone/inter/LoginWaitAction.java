/*
 * Runs on a background thread after CallResultCallback finds new SIP credentials. It starts a
 * session with the stored context and polls loggedIn once per second. It then dials the callback's
 * target voip account.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.handler.runable.Action;

/**
 * 操作：登陆等待
 */
class LoginWaitAction implements Action {
    LoginWaitAction(CallResultCallback user){
        outer = user;
    }

    @Override
    public void call() {
        outer.outer.startSession(outer.outer.getContext(), null);
        int count = 0;
        while(!outer.outer.loggedIn){
            Logger.error("DMVPhoneManager", "Current is not login success, wait");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
            // After 16 failed checks, about 16 seconds, the loop stops, but the dial below is
            // still attempted.
            if(count > 15){
                Logger.error("DMVPhoneManager", "Wait to login timeout, call end");
                break;
            }
        }
        outer.outer.dialSipId(outer.outer.targetVoipAccount, outer.target);
    }

    final CallResultCallback outer;
}
