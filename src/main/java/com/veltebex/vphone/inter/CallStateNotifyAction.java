/*
 * Delivers one call state and message to every registered call-state listener on the session
 * manager. Each delivery is routed through notifyCallState, so the manager decides how a listener
 * is invoked. A null or empty listener list makes the call do nothing.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.handler.runable.Action;
import com.veltebex.vphone.inter.DMModelCallBack.DMCallStateListener;

import org.linphone.core.LinphoneCall;

/**
 * 操作：通知当前通话状态
 */
class CallStateNotifyAction implements Action{
    CallStateNotifyAction(VoipSessionManager user, LinphoneCall.State state, String content){
        outer = user;
        this.state = state;
        this.message = content;
    }

    @Override
    public void call() {
        if (outer.callStateListeners != null && outer.callStateListeners.size() > 0) {
            for (DMCallStateListener listener : outer.callStateListeners) {
                outer.notifyCallState(listener, state, message);
            }
        }
    }

    final VoipSessionManager outer;
    final LinphoneCall.State state;
    final String message;
}
