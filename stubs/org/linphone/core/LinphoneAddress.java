// Stand-in for the SIP/video engine (linphone, not rebuilt): a SIP address sip:user@domain:port.
package org.linphone.core;

public class LinphoneAddress {
    public enum TransportType {
        LinphoneTransportUdp, LinphoneTransportTcp
    }

    private final String userName;
    private final String domain;
    private final int port;

    LinphoneAddress(String uri) {
        String rest = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int at = rest.indexOf('@');
        userName = at < 0 ? rest : rest.substring(0, at);
        String host = at < 0 ? "" : rest.substring(at + 1);
        int colon = host.lastIndexOf(':');
        domain = colon < 0 ? host : host.substring(0, colon);
        // A missing port gives 5060 in this stub, while linphone's address reports 0 when no port
        // is set.
        port = colon < 0 ? 5060 : Integer.parseInt(host.substring(colon + 1));
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "sip:" + userName + "@" + domain + ":" + port;
    }
}
