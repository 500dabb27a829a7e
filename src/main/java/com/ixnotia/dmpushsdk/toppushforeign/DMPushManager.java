package com.ixnotia.dmpushsdk.toppushforeign;

import android.content.Context;
import android.os.Build;

import com.ixnotia.dmpushsdk.toppushforeign.core.PushConfig;
import com.ixnotia.dmpushsdk.toppushforeign.core.PushPlatform;
import com.ixnotia.dmpushsdk.toppushforeign.core.PushRegistry;
import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushListener;
import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushMessage;
import com.ixnotia.dmpushsdk.toppushforeign.getui.GetuiPushChannel;
import com.ixnotia.dmpushsdk.toppushforeign.log.PushLogger;
import com.ixnotia.dmpushsdk.toppushforeign.vivo.VivoPushPlatform;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the push channel of this phone (vivo's own on vivo phones, Getui elsewhere; Firebase messages arrive
 * through its service on their own), binds the account as alias, and hands registration ids and messages to
 * the listeners.
 */
public class DMPushManager {
    /** Message types: data sent straight to the app (Firebase), and a notification the user clicked. */
    public static final int TYPE_PASS_THROUGH = 1;
    public static final int TYPE_CLICKED = 2;

    private static final List<TopPushListener> listeners = new CopyOnWriteArrayList<>();
    private static Context context;
    private static PushPlatform platform;

    public static void initPush(Context ctx) {
        context = ctx.getApplicationContext();
        // MANUFACTURER is matched ignoring case, so "vivo" and "VIVO" both take the vivo channel.
        platform = "vivo".equalsIgnoreCase(Build.MANUFACTURER) ? new VivoPushPlatform(context) : new GetuiPushChannel();
        // The config is handed over before the channel starts registering.
        platform.setCallback(new PushConfig());
        PushLogger.log("DMPushManager", "start channel " + platform.getName());
        platform.registerPush(context);
    }

    public static void registerPush(String account) {
        // Needs initPush first; until then platform and context are null.
        platform.bindAlias(context, account);
    }

    /** Adds a listener; the ids the channels have already reported reach it at once. */
    public static void addPushListener(TopPushListener listener) {
        // The listener is added before the replay, so an id saved in between reaches it at least
        // once rather than not at all.
        listeners.add(listener);
        for (Map.Entry<String, String> regId : PushRegistry.getRegIds().entrySet()) {
            listener.onReceiveCID(regId.getKey(), regId.getValue());
        }
    }

    public static void onRegId(String channel, String regId) {
        for (TopPushListener listener : listeners) {
            listener.onReceiveCID(channel, regId);
        }
    }

    /**
     * Types 1 and 2 as above. Any other type, including an unset 0, counts as a notification that
     * arrived.
     */
    public static void receiveMessage(TopPushMessage message) {
        for (TopPushListener listener : listeners) {
            switch (message.getMessageType()) {
                case TYPE_PASS_THROUGH:
                    listener.onReceivePassThroughMessage(message);
                    break;
                case TYPE_CLICKED:
                    listener.onNotificationMessageClicked(message);
                    break;
                default:
                    listener.onNotificationMessageArrived(message);
                    break;
            }
        }
    }
}
