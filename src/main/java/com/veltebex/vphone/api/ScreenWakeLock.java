/*
 * Wakes the screen on demand. The constructor builds a dim-screen wake lock that also turns the
 * screen on when acquired. turnScreenOn takes the lock with a 15000 ms timeout, after which the
 * system releases it without a release call.
 */
package com.veltebex.vphone.api;

import android.content.Context;
import android.os.PowerManager;

public class ScreenWakeLock {

    Context context;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

    public ScreenWakeLock(Context context) {
        this.context = context;
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WakeAndLock");
    }

    public void turnScreenOn() {
        // Held while the call rings: an unanswered call ends after fifteen seconds.
        wakeLock.acquire(15000);
        Logger.info("DMWakeAndLock", "screenOn");
    }
}
