// Stand-in for the Getui push SDK (a vendor service, not rebuilt): the service the app declares for it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
