// Stand-in for the SIP/video engine (linphone, not rebuilt): one codec.
package org.linphone.core;

public class PayloadType {
    private final String mime;
    boolean enabled = true;

    PayloadType(String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }
}
