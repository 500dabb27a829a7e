/*
 * On any broadcast it is registered for, opens the uni-app entry activity, found by class name, in
 * a new task, without reading the intent it received.
 */
package com.example.veltebex_push_uniapp_plug_in;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> aClass = null;
        try {
            aClass = Class.forName("io.dcloud.PandoraEntry");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent_activity = new Intent(context, aClass);
        Log.d("Receiver","执行跳转广播接收器");
        // A receiver context is not an activity, so a new task is required
        intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent_activity);
    }
}
