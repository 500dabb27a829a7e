package com.veltebex.doormasterupgradelibrary.upgradeutil.bluetooth;

import android.content.Context;

/** Over-the-air update of a device's image bank through the SUOTA service. */
public class SuotaManager extends BluetoothManager {
    public static final int TYPE = 1;

    /**
     * Marks this manager as the SUOTA kind (1) in the inherited type field.
     */
    public SuotaManager(Context context) {
        super(context);
        type = TYPE;
    }
}
