// Stand-in for the SIP/video engine (linphone, not rebuilt): one SIP text message.
package org.linphone.core;

public class LinphoneChatMessage {
    public interface LinphoneChatMessageListener {
        void onLinphoneChatMessageStateChanged(LinphoneChatMessage message, int state);
    }

    final String text;
    LinphoneChatMessageListener listener;

    LinphoneChatMessage(String text) {
        this.text = text;
    }

    public void setListener(LinphoneChatMessageListener listener) {
        // This listener is never called back here; linphone reports each delivery state to it.
        this.listener = listener;
    }
}
