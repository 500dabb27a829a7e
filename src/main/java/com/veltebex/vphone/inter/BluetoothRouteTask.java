/*
 * Runnable that asks the BluetoothManager singleton to route call audio to Bluetooth when run;
 * CallStateListener posts it with a delay.
 */
package com.veltebex.vphone.inter;

import org.linphone.BluetoothManager;

class BluetoothRouteTask implements Runnable {
    final CallStateListener owner;

    BluetoothRouteTask(CallStateListener callStateListener) {
        this.owner = callStateListener;
    }

    @Override
    public void run() {
        BluetoothManager.getInstance().routeAudioToBluetooth();
    }
}
