/*
 * Handles the end of echo calibration by routing audio back to the receiver, saving a non-negative
 * delay on the manager and passing the delay to any registered calibration listener.
 */
package com.veltebex.vphone.inter;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

class EcCalibrationListener extends LinphoneCoreListenerBase {
    final VoipSessionManager manager;

    EcCalibrationListener(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }

    @Override
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data) {
        LinphoneManager.getInstance().routeAudioToReceiver();
        // A negative delay_ms is not saved, but it is still passed to the listener, with the
        // status fixed at 0.
        if (delay_ms > -1) {
            //保存delay_ms
            manager.setEchoDelay(delay_ms);
        }

        if (manager.ecCalibrationListener != null) {
            manager.ecCalibrationListener.onEcCalibration(0, delay_ms);
        }

    }
}
