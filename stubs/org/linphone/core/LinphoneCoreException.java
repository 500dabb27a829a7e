// Stand-in for the SIP/video engine (linphone, not rebuilt): its checked exception.
package org.linphone.core;

public class LinphoneCoreException extends Exception {
    public LinphoneCoreException(String message) {
        super(message);
    }
}
