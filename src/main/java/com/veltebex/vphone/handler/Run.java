package com.veltebex.vphone.handler;

import android.os.Handler;
import android.os.Looper;

import com.veltebex.vphone.handler.runable.Action;

public class Run {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    /** Runs the action on the main thread, after what is already queued there. */
    public static void onUiAsync(final Action action) {
        // Posts even when called on the main thread, so the action never runs inline.
        UI.post(new Runnable() {
            @Override
            public void run() {
                action.call();
            }
        });
    }

    /** Runs the action on a thread of its own (it may block). */
    public static void onBackground(final Action action) {
        // Each call starts a new, unpooled thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                action.call();
            }
        }).start();
    }
}
