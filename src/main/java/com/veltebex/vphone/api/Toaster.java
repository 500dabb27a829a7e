/*
 * Shows toast messages from any thread by posting to the main looper. It reuses one shared Toast,
 * so a new message replaces the previous text instead of stacking. The lock guards creation and
 * update of that shared instance.
 */
package com.veltebex.vphone.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Toaster {
    /**
     * 用于在UI线程中进行事件的调度
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 复用的单个Toast实例
     */
    static Toast toast = null;
    /**
     * 避免在高并发请情况下造成线程的不安全的问题
     */
    static final Object lock = new Object();

    /**
     * 显示短时长的Toast提示
     */
    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 在主线程中显示Toast提示, 复用已有的Toast实例
     */
    public static void show(final Context context, final String message, final int duration) {
        // The worker thread only posts to mainHandler; all Toast work happens on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (toast != null) {
                                toast.setText(message);
                                toast.setDuration(duration);
                            } else {
                                // The first caller's Context stays in the shared Toast for the
                                // rest of the process; later contexts are not used.
                                toast = Toast.makeText(context, message, duration);

                            }
                            toast.show();

                        }
                    }
                });
            }
        }).start();
    }
}
