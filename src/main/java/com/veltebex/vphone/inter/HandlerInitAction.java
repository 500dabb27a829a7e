/*
 * Creates the session manager's MessageHandler bound to the main looper, so its messages are
 * handled on the main thread whichever thread runs this action.
 */
package com.veltebex.vphone.inter;

import android.os.Looper;

import com.veltebex.vphone.handler.runable.Action;

/**
 * 操作：Handler初始化
 */
class HandlerInitAction implements Action{
    HandlerInitAction(VoipSessionManager user){
        outer = user;
    }

    @Override
    public void call() {
        outer.messageHandler = new MessageHandler(this,Looper.getMainLooper());
    }

    final VoipSessionManager outer;
}
