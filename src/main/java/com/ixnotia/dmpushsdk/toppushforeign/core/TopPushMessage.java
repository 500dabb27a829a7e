package com.ixnotia.dmpushsdk.toppushforeign.core;

/**
 * One push message as a channel delivers it. The description carries the message's URL; the type tells
 * {@link com.ixnotia.dmpushsdk.toppushforeign.DMPushManager#receiveMessage} which listener event it is.
 */
public class TopPushMessage {
    /**
     * The fields stay null until the channel sets them; nothing here checks them.
     */
    private String title;
    private String content;
    private String description;
    /**
     * 1 is pass-through and 2 is clicked. The unset 0 and any other value count as a notification
     * that arrived.
     */
    private int messageType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
