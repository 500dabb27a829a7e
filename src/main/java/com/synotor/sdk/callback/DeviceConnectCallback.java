/*
 * Reports a device link's lifecycle: connection made or failed, incoming bytes, and disconnection.
 */
package com.synotor.sdk.callback;

import com.synotor.sdk.ConnectedDevice;

public interface DeviceConnectCallback {
    void onConnectDevice(ConnectedDevice device);

    void onReceiveData(byte[] data);

    void onDisconnectDevice();

    void onConnectDeviceFail();
}
