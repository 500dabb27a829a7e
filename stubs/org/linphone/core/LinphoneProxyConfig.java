// Stand-in for the SIP/video engine (linphone, not rebuilt): one registered SIP account.
package org.linphone.core;

public class LinphoneProxyConfig {
    final String identity;
    final String password;
    final String domain;
    Reason error = Reason.None;
    boolean registered;

    LinphoneProxyConfig(String identity, String password, String domain) {
        this.identity = identity;
        this.password = password;
        this.domain = domain;
    }

    public Reason getError() {
        return error;
    }

    public String getIdentity() {
        return identity;
    }

    public boolean isRegistered() {
        return registered;
    }
}
