// Stand-in for the SIP/video engine (linphone, not rebuilt): helpers over the core.
package org.linphone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import java.util.Arrays;
import java.util.List;

public class LinphoneUtils {
    public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
        return Arrays.asList(lc.getCalls());
    }
}
