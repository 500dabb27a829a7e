// Stand-in for the SIP/video engine (linphone, not rebuilt): the engine's settings, the accounts of the core, and
// how one is added.
package org.linphone;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

import java.util.HashMap;
import java.util.Map;

public class LinphonePreferences {
    private static final LinphonePreferences instance = new LinphonePreferences();
    /**
     * Settings only go into this in-memory map, while linphone writes them to its configuration
     * and applies several of them to the core.
     */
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

    public LinphoneCore getLc() {
        return LinphoneManager.getLc();
    }

    public int getAccountCount() {
        return getLc() == null ? 0 : getLc().getProxyConfigList().length;
    }

    public void deleteAccount(int index) {
        getLc().removeProxyConfig(getLc().getProxyConfigList()[index]);
    }

    public static class AccountBuilder {
        private final LinphoneCore core;
        private String username = "", userId = "", password = "", domain = "", expires, displayName;
        private LinphoneAddress.TransportType transport;

        public AccountBuilder(LinphoneCore core) {
            this.core = core;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public AccountBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public AccountBuilder setExpires(String expires) {
            this.expires = expires;
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public AccountBuilder setTransport(LinphoneAddress.TransportType transport) {
            this.transport = transport;
            return this;
        }

        /**
         * The account is registered with just user, password and domain; expires, display name,
         * user id and transport are ignored, unlike linphone, which builds the proxy config and
         * auth info from them.
         */
        public void saveNewAccount() throws LinphoneCoreException {
            if (username == null || domain == null) throw new LinphoneCoreException("account without user or domain");
            core.addAccount(username, password == null ? "" : password, domain);
        }
    }
}
