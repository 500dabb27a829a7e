/*
 * Action that delivers a login result to the manager's listeners. It first passes the result and
 * exception to every registered callback, then to the single pending callback. A result of 0
 * reaches the pending callback at once and clears it. Results 9, 1, 4, 3, 2 and 822 are instead
 * sent to the message handler as message 29 one second later.
 */
package com.veltebex.vphone.inter;

import android.os.Message;

import com.veltebex.vphone.exception.DMException;
import com.veltebex.vphone.handler.runable.Action;

import java.util.Iterator;

/**
 * Description：结果通知动作
 */

class ResultNotifyAction implements Action {
    final VoipSessionManager manager;
    final int result;
    final DMException exception;

    ResultNotifyAction(VoipSessionManager voipSessionManager, int result, DMException exception) {
        this.manager = voipSessionManager;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public void call() {
        //通知监听
        if (manager.callbacks != null && manager.callbacks.size() > 0) {
            Iterator<DMModelCallBack.DMCallback> iterator = manager.callbacks.iterator();
            while (iterator.hasNext()) {
                DMModelCallBack.DMCallback temp = iterator.next();
                temp.setResult(result, exception);
            }

            //异常时，需要退出登录
            if (exception != null && result != 6) {
                manager.loggedIn = false;
            }
        }

        //通知手动的监听
        if (manager.pendingCallback != null) {
            // Results outside this list leave the pending callback untouched and unnotified.
            if (result == 0 ||//成功
                    result == 9 ||//账号异常
                    result == 1 ||
                    result == 4 ||
                    result == 3 ||
                    result == 2 ||
                    result == 822
                    ) {
                //通知监听
                if (result == 0) {
                    manager.pendingCallback.setResult(result, exception);
                    manager.pendingCallback = null;
                } else {
                    Message message = manager.messageHandler.obtainMessage(29);
                    message.obj = exception;
                    manager.messageHandler.sendMessageDelayed(message, 1000);
                }
            }
        }

    }

}
