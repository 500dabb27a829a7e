// Stand-in for the SIP/video engine (linphone, not rebuilt): what the core reports to its listeners.
package org.linphone.core;

public interface LinphoneCoreListener {
    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

    void registrationState(LinphoneCore lc, LinphoneProxyConfig proxyConfig, LinphoneCore.RegistrationState state, String message);

    void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data);
}
