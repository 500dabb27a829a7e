// Stand-in for the vendor SDK's background auto-open service (not rebuilt): started and stopped by the
// plug-ins; in background mode it scans the simulated controllers and reports them, strongest first.
package com.synotor.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class AutoOpenService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startBackgroudMode(Activity activity, final ScanCallBackSort callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<Map<String, Integer>> found = new ArrayList<>();
                for (SimulatedController c : LibDevModel.byRssi()) found.add(Collections.singletonMap(c.devSn, c.rssi));
                callback.onScanResult(found);
            }
        }, LibDevModel.EXCHANGE_MS);
    }
}
