// Stand-in for the SIP/video engine (linphone, not rebuilt): the parameters of an answered call.
package org.linphone.core;

public class LinphoneCallParams {
    String recordFile;

    public void setRecordFile(String path) {
        recordFile = path;
    }
}
