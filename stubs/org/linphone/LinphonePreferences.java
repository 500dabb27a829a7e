// Stand-in for the SIP/video engine (linphone, not rebuilt): the engine's settings.
package org.linphone;

import java.util.HashMap;
import java.util.Map;

public class LinphonePreferences {
    private static final LinphonePreferences instance = new LinphonePreferences();
    final Map<String, Object> values = new HashMap<>();

    public static LinphonePreferences instance() {
        return instance;
    }

    public void setInitiateVideoCall(boolean enable) {
        values.put("initiateVideoCall", enable);
    }

    public void enableVideo(boolean enable) {
        values.put("video", enable);
    }

    public int getEchoCalibration() {
        return (Integer) values.getOrDefault("echoCalibration", 0);
    }

    public void setEchoCalibration(int delayMs) {
        values.put("echoCalibration", delayMs);
    }

    public void setAutomaticallyAcceptVideoRequests(boolean accept) {
        values.put("acceptVideo", accept);
    }

    public void setDebugEnabled(boolean enable) {
        values.put("debug", enable);
    }

    public void disableProvisioningLoginView() {
        values.put("provisioningLoginView", false);
    }

    public void setPreferredVideoSize(String size) {
        values.put("videoSize", size);
    }

    public void setVideoPreset(String preset) {
        values.put("videoPreset", preset);
    }

    public void setPreferredVideoFps(float fps) {
        values.put("videoFps", fps);
    }
}
