/*
 * Receives vivo push callbacks: a new registration id is stored in PushRegistry under the "vivo"
 * key and then logged, while a clicked notification is only written to the Android debug log.
 */
package com.ixnotia.dmpushsdk.toppush.vivo;

import android.content.Context;
import android.util.Log;

import com.ixnotia.dmpushsdk.toppushforeign.core.PushRegistry;
import com.ixnotia.dmpushsdk.toppushforeign.log.PushLogger;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoMessageRecevier extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // Calls toString on the message, so a null message throws here.
        Log.d("vivo message clickc", upsNotificationMessage.toString());

    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        String logstr = "onReceiveRegId regId = " + regId;
        PushRegistry.saveRegId("vivo", regId);
        PushLogger.log("vivo", logstr);
    }
}
