// Stand-in for the SIP/video engine (linphone, not rebuilt): the service that runs the core; ready once created, not after it stops.
// It opens the incoming-call screen it was given when a call comes in.
package org.linphone;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

public class LinphoneService extends Service {
    private static LinphoneService instance;
    private Class<? extends Activity> incomingActivity;
    private long callIncomingTime;
    private boolean callForward;

    public static boolean isReady() {
        return instance != null && LinphoneManager.isInstanciated();
    }

    public static LinphoneService instance() {
        return instance;
    }

    public static LinphoneService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("sip", "SIP", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "sip").setSmallIcon(android.R.drawable.sym_call_incoming).build());
        }
        LinphoneManager.create(this);
        LinphoneManager.getLc().addListener(new LinphoneCoreListenerBase() {
            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
                if (state == LinphoneCall.State.IncomingReceived) onIncomingReceived();
            }
        });
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
        incomingActivity = activity;
    }

    public void resetCallIncomingTime() {
        callIncomingTime = System.currentTimeMillis();
    }

    public void setCallForward(boolean forward) {
        callForward = forward;
    }

    public void onIncomingReceived() {
        if (incomingActivity != null) startActivity(new Intent(this, incomingActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
