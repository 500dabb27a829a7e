// Stand-in for the SIP/video engine (linphone, not rebuilt): why a registration failed.
package org.linphone.core;

public enum Reason {
    None, BadCredentials, Unauthorized, IOError
}
