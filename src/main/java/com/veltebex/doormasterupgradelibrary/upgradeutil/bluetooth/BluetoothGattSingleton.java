/*
 * Holds one static GATT handle shared by the connect and upgrade code. BluetoothManager reads it
 * on every step and clears it on disconnect, so getGatt returns null before it is set and after a
 * disconnect.
 */
package com.veltebex.doormasterupgradelibrary.upgradeutil.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/** The GATT connection of the device being upgraded. */
public class BluetoothGattSingleton {
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic spotaMemInfoCharacteristic;

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
    }

    public static void setSpotaMemInfoCharacteristic(BluetoothGattCharacteristic characteristic) {
        spotaMemInfoCharacteristic = characteristic;
    }
}
