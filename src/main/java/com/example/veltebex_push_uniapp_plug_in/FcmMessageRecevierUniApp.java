/*
 * Receives Firebase Cloud Messaging messages, copies every extra of the message intent into a JSON
 * string, and hands that string to DMPushManager as a pass-through message. It then brings the
 * uni-app entry activity to the front as a new task. Most other service callbacks only defer to
 * the base class. The exceptions are handleIntent, which logs the intent extras first, and
 * onNewToken, which does nothing.
 */
package com.example.veltebex_push_uniapp_plug_in;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnotia.dmpushsdk.toppushforeign.DMPushManager;
import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessageRecevierUniApp extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = remoteMessage.toIntent();
        Bundle bundle = intent.getExtras();
        // Pack all message extras into a JSON string as the push content
        JSONObject jsonObject = new JSONObject();
        // Each extra becomes one JSON field under the same key, so the content string is a flat
        // object keyed like the bundle.
        for (String key : bundle.keySet()) {
            try {
                Log.d("lin_key",key);
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException e) {
                // A value that org.json rejects drops only that key, and the remaining extras are
                // still packed.
                continue;
            }
        }
        TopPushMessage topPushMessage = new TopPushMessage();
        topPushMessage.setContent(jsonObject.toString());
        topPushMessage.setMessageType(DMPushManager.TYPE_PASS_THROUGH);
        DMPushManager.receiveMessage(topPushMessage);
        Class<?> aClass = null;
        try {
            // The entry activity is looked up by name at run time, so this module needs no
            // compile-time reference to the host app's class.
            aClass = Class.forName("io.dcloud.PandoraEntry");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent_activity = new Intent(getApplicationContext(), aClass);
        Log.d("onResume","ready_to_start_PandoraEntry");
        // A service has no activity task of its own, so the launch needs the new-task flag.
        intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_activity);

        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onNewToken(String s) {

    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    protected Intent getStartCommandIntent(Intent intent) {
        return super.getStartCommandIntent(intent);
    }

    @Override
    public boolean handleIntentOnMainThread(Intent intent) {
        return super.handleIntentOnMainThread(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        String key = intent.getExtras().toString();
        if (key != null) {
            Log.d("push_typeB", key);
        }
        super.handleIntent(intent);
    }
}
