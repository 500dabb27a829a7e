// Stand-in for the SIP/video engine (linphone, not rebuilt): the Bluetooth audio route; no headset is connected.
package org.linphone;

public class BluetoothManager {
    private static final BluetoothManager instance = new BluetoothManager();

    public static BluetoothManager getInstance() {
        return instance;
    }

    public boolean isBluetoothHeadsetAvailable() {
        return false;
    }

    public void initBluetooth() {
    }

    public boolean routeAudioToBluetooth() {
        return false;
    }
}
