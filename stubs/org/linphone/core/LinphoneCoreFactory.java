// Stand-in for the SIP/video engine (linphone, not rebuilt): the factory, here only its log switch.
package org.linphone.core;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory instance = new LinphoneCoreFactory();
    boolean logCollection;

    public static LinphoneCoreFactory instance() {
        return instance;
    }

    public void enableLogCollection(boolean enable) {
        logCollection = enable;
    }
}
