/*
 * Runnable that waits 500 ms on the thread running it, then stops LinphoneService; if the sleep is
 * interrupted, the stack trace is printed and the service is not stopped.
 */
package com.veltebex.vphone.inter;

import android.content.Intent;

import org.linphone.LinphoneService;

class StopLinphoneServiceTask implements Runnable {
    final VoipSessionManager manager;

    StopLinphoneServiceTask(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
            manager.getContext().stopService(new Intent(Intent.ACTION_MAIN).setClass(
                    manager.getContext(), LinphoneService.class));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
