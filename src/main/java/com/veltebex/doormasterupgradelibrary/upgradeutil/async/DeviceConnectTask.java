/*
 * Opens a GATT connection on a background thread and relays each GATT callback as a broadcast
 * limited to this app's package, which BluetoothManager.processStep and the connection listeners
 * consume. connectGatt returns its handle at once, and publishProgress hands it to
 * onProgressUpdate on the main thread. Everything after that arrives through callbacks. A connect
 * triggers service discovery, and a successful discovery posts initMainScreen to the main thread.
 */
package com.veltebex.doormasterupgradelibrary.upgradeutil.async;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.veltebex.doormasterupgradelibrary.upgradeutil.DMUpgradeControl;
import com.veltebex.doormasterupgradelibrary.upgradeutil.bluetooth.BluetoothManager;
import com.veltebex.doormasterupgradelibrary.upgradeutil.data.Statics;

/**
 * Connects the device's GATT and publishes it; once its services are found the upgrade screen starts. Each GATT
 * event goes on to the upgrade as a broadcast: "ConnectionState" (state), "BluetoothGattUpdate" (read, written,
 * descriptor or status).
 */
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {
    private final Context context;
    private final BluetoothDevice device;

    public DeviceConnectTask(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // autoConnect false makes a direct connection attempt, not a background wait for the
        // device.
        publishProgress(device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Every change is broadcast, disconnection included, before anything else;
                // newState is a BluetoothProfile constant such as STATE_CONNECTED.
                send(new Intent(BluetoothManager.ACTION_CONNECTION).putExtra("state", newState));
                // The SPOTA service and its characteristics cannot be reached until this discovery
                // completes.
                if (newState == BluetoothProfile.STATE_CONNECTED) gatt.discoverServices();
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // A failed discovery sends nothing, so the upgrade screen does not start.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // GATT callbacks run on a binder thread, so the UI call is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DMUpgradeControl.getInstance().initMainScreen();
                        }
                    });
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Decoded with the platform default charset; a null value becomes empty text,
                // giving an extra such as "<uuid>: ".
                String value = characteristic.getValue() == null ? "" : new String(characteristic.getValue());
                send(new Intent(BluetoothManager.ACTION_GATT_UPDATE).putExtra("read", characteristic.getUuid() + ": " + value));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // BluetoothManager.onWritten compares this UUID text with the step
                // characteristics.
                send(new Intent(BluetoothManager.ACTION_GATT_UPDATE).putExtra("written", characteristic.getUuid().toString()));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Only step 1 writes a descriptor, so this broadcast starts step 2.
                send(new Intent(BluetoothManager.ACTION_GATT_UPDATE).putExtra("descriptor", descriptor.getUuid().toString()));
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                if (characteristic.getUuid().equals(Statics.SPOTA_SERV_STATUS_UUID)) {
                    // Only the SPOTA status characteristic is forwarded; its first byte is masked
                    // to 0 to 255, so 0x82 arrives as 130, not -126.
                    send(new Intent(BluetoothManager.ACTION_GATT_UPDATE).putExtra("status", characteristic.getValue()[0] & 0xFF));
                }
            }
        }));
        // Always true; it shows only that connectGatt was called.
        return true;
    }

    private void send(Intent intent) {
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
