// Stand-in for the door controller's card-reader link (a device, not rebuilt): no eID card lies on the reader,
// so every command sent is answered with the status word 6A82 (file or application not found).
package com.synotor.sdk;

import com.synotor.sdk.callback.DeviceConnectCallback;

public class ConnectedDevice {
    private final DeviceConnectCallback callback;
    private boolean connected = true;

    ConnectedDevice(DeviceConnectCallback callback) {
        this.callback = callback;
    }

    public void sendData(byte[] data) {
        if (connected) callback.onReceiveData(new byte[]{0x6A, (byte) 0x82});
    }

    public void disconnect(boolean notify) {
        connected = false;
        if (notify) callback.onDisconnectDevice();
    }
}
