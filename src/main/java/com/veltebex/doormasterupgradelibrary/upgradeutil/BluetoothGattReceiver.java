package com.veltebex.doormasterupgradelibrary.upgradeutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Base of the upgrade's broadcast receivers: logs each broadcast; subclasses act on it. */
public class BluetoothGattReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras is null for a broadcast without extras; the concatenation then logs "null".
        Log.d("BluetoothGattReceiver", intent.getAction() + " " + intent.getExtras());
    }
}
