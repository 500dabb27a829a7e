// Stand-in for the SIP/video engine (linphone, not rebuilt): the H.264 encoder choice.
package org.linphone.tools;

import org.linphone.core.LinphoneCore;

public class H264Helper {
    public static final String MODE_OPENH264 = "OpenH264";

    /**
     * Empty here, unlike linphone, which applies the mode.
     */
    public static void setH264Mode(String mode, LinphoneCore lc) {
    }
}
