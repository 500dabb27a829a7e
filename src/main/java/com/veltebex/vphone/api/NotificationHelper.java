/*
 * Process-wide singleton, obtained through NotificationHelperHolder, that keeps the application
 * context and the system NotificationManager. init must run before anything uses those fields, and
 * it also cancels any notification posted under id 1.
 */
package com.veltebex.vphone.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.veltebex.vphone.activity.Act_CallIncoming;

import org.linphone.mediastream.Version;

public class NotificationHelper {

    public static int sdkVersion;
    private Context context;
    private Class<? extends Activity> callActivityClass = Act_CallIncoming.class;
    private NotificationManager notificationManager;

    static {
        Version.sdkAboveOrEqual(16);
        sdkVersion = 0;
    }

    NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return NotificationHelperHolder.instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(1);
    }
}
