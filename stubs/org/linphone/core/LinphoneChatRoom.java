// Stand-in for the SIP/video engine (linphone, not rebuilt): a chat with one peer; sent messages are kept in the core's outbox.
package org.linphone.core;

public class LinphoneChatRoom {
    private final LinphoneCore core;
    final String peer;

    LinphoneChatRoom(LinphoneCore core, String peer) {
        this.core = core;
        this.peer = peer;
    }

    public LinphoneChatMessage createLinphoneChatMessage(String text) {
        return new LinphoneChatMessage(text);
    }

    public void sendChatMessage(LinphoneChatMessage message) {
        core.sent.add(peer + " " + message.text);
    }
}
