/*
 * Handles callbacks from the vivo push SDK receiver. A notification click is only written to the
 * Android log.
 */
package com.ixnotia.dmpushsdk.toppushforeign.vivo;

import android.content.Context;
import android.util.Log;

import com.ixnotia.dmpushsdk.toppushforeign.core.PushRegistry;
import com.ixnotia.dmpushsdk.toppushforeign.log.PushLogger;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoMessageRecevier extends OpenClientPushMessageReceiver{

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        Log.d("vivo message clickc", message.toString());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        String logstr = "onReceiveRegId regId = " + regId;
        // The id is stored under "vivo", the same key registerPush uses after push is turned on,
        // and only then logged.
        PushRegistry.saveRegId("vivo", regId);
        PushLogger.log("vivo", logstr);

    }
}
