/*
 * Passes one integer handle state to each registered handle listener in list order, and does
 * nothing when the list is null or empty.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.handler.runable.Action;
import com.veltebex.vphone.inter.DMModelCallBack.DMHandleListener;

/**
 * 操作：广播手柄状态
 */
class HandleStateNotifyAction implements Action{
    HandleStateNotifyAction(VoipSessionManager user, int state){
        outer = user;
        // The state is forwarded as given, with no range check.
        this.state = state;
    }
    @Override
    public void call() {
        if (outer.handleListeners != null && outer.handleListeners.size() > 0) {
            for (DMHandleListener listener : outer.handleListeners) {
                listener.onHandleStateReceived(state);
            }
        }
    }

    final VoipSessionManager outer;
    final int state;
}
