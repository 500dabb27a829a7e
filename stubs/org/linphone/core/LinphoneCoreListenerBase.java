// Stand-in for the SIP/video engine (linphone, not rebuilt): a core listener that ignores every event.
package org.linphone.core;

public class LinphoneCoreListenerBase implements LinphoneCoreListener {
    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
    }

    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxyConfig, LinphoneCore.RegistrationState state, String message) {
    }

    @Override
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data) {
    }
}
