/*
 * Relay activity like the URI-based one, but it reads title, content and URL from the launching
 * intent's extras. In onCreate it hands a clicked-type push message to DMPushManager. In onResume
 * it starts the uni-app entry activity as a new task and finishes.
 */
package com.example.veltebex_push_uniapp_plug_in;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixnotia.dmpushsdk.toppushforeign.DMPushManager;
import com.ixnotia.dmpushsdk.toppushforeign.core.TopPushMessage;

public class RepeaterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("activity","启动了中继器acitvity_google");
        Bundle bundle = getIntent().getExtras();


        Log.d("data_uri_title",String.valueOf(bundle.get("title")));
        Log.d("data_uri_content",String.valueOf(bundle.get("content")));
        Log.d("data_uri_content",String.valueOf(bundle.get("URL")));

        TopPushMessage topPushMessage = new TopPushMessage();

        // getString gives null for a missing key or a non-string value, whereas the log lines
        // above print any value through get.
        topPushMessage.setTitle(bundle.getString("title"));
        topPushMessage.setContent(bundle.getString("content"));
        // The extra key here is upper-case "URL", unlike the lower-case "url" query parameter of
        // the URI-based relay, and it is stored as the description.
        topPushMessage.setDescription(bundle.getString("URL"));
        topPushMessage.setMessageType(DMPushManager.TYPE_CLICKED);

        DMPushManager.receiveMessage(topPushMessage);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Class<?> aClass = null;
        try {
            aClass = Class.forName("io.dcloud.PandoraEntry");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent_activity = new Intent(getApplicationContext(), aClass);
        Log.d("onResume","readytostartMainActivity");
        intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent_activity);
        // The relay is done once the app is in front; back from the app does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
