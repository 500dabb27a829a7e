package com.ixnotia.dmpushsdk.toppushforeign.core;

/**
 * Receives what DMPushManager hands on: channel ids, and one method per message type.
 */
public interface TopPushListener {
    /** A channel's registration id (the token a server pushes to), with the channel's name. */
    void onReceiveCID(String brands, String token);

    void onReceivePassThroughMessage(TopPushMessage message);

    void onNotificationMessageArrived(TopPushMessage message);

    void onNotificationMessageClicked(TopPushMessage message);
}
