/*
 * Runs upgradeDevice from start to finish. The host starts the upgrade library, and the test then
 * gives the GATT connection that the library opened a simulated upgrade service. It wraps the
 * library's callback in Controller and reports the link as connected. Controller forwards every
 * event to the library and answers the library's writes itself, so the image goes over in blocks
 * until the library reports success. The host's answers are then read back as progress messages
 * with errorCode 2 that end in a success at 100. A second test checks the answers for a missing
 * file and for a malformed address.
 */
package com.example.veltebex_bluetooth_uniapp_plug_in;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.veltebex.doormasterupgradelibrary.upgradeutil.DMUpgradManager;
import com.veltebex.doormasterupgradelibrary.upgradeutil.bluetooth.BluetoothGattSingleton;
import com.veltebex.doormasterupgradelibrary.upgradeutil.data.Statics;

import host.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** upgradeDevice through the upgrade library, with the test playing the controller's SUOTA service on the GATT callbacks. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDeviceTest {
    /**
     * The %s takes the device address, so each call can supply either a well-formed address or a
     * malformed one.
     */
    private static final String DEV = "{\"devSn\":\"DM0001\",\"devMac\":\"%s\",\"deviceModelValue\":99,\"appEkey\":\"3F2A9C1D5E7B4A60\"}";

    @Test
    public void firmwareGoesOverInBlocksWithProgressThenSuccess() throws Exception {
        ExampleHost host = new ExampleHost();
        File firmware = File.createTempFile("firmware", ".img");
        byte[] image = new byte[1000];
        // Byte i holds i * 7 truncated to a byte, so byte 40 is 280 - 256 = 24 and the image is
        // not all zeros.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        Files.write(firmware.toPath(), image);
        String args = "[" + String.format(DEV, "c8:fd:19:00:00:01") + ",\"" + firmware + "\"]";
        // Only the answers received after from belong to this upgrade.
        int from = host.received.size();
        host.call("bluetooth", "upgradeDevice", args);
        // A second upgrade while this one runs is refused to its own caller; this one goes on.
        final List<String> refused = new ArrayList<>();
        // This starts an upgrade of a different controller while the first one is still running;
        // only onError is recorded.
        DMUpgradManager.getInstance().startUpgrade(host.activity, "C8:FD:19:00:00:02", firmware.toString(), new DMUpgradManager.ProcessListener() {
            @Override
            public void onError(int code, String message) {
                refused.add(code + " " + message);
            }

            @Override
            public void onProcess(int status, String msg) {
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        // The list is checked as soon as startUpgrade returns, so the refusal, with code
        // ONUPGRADING, is delivered during the call itself.
        assertEquals(List.of(DMUpgradManager.ONUPGRADING + " The last device is still being upgraded..."), refused);
        // The connection that the library opened for the first upgrade is the one the service is
        // built on.
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattService suota = new BluetoothGattService(Statics.SPOTA_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // These four characteristics are write-only.
        for (UUID uuid : new UUID[]{Statics.SPOTA_MEM_DEV_UUID, Statics.SPOTA_GPIO_MAP_UUID, Statics.SPOTA_PATCH_LEN_UUID, Statics.SPOTA_PATCH_DATA_UUID}) {
            suota.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        BluetoothGattCharacteristic status = new BluetoothGattCharacteristic(Statics.SPOTA_SERV_STATUS_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The client configuration descriptor lets the library enable notifications on the status
        // characteristic, where Controller's notify sends its replies.
        status.addDescriptor(new BluetoothGattDescriptor(Statics.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        suota.addCharacteristic(status);
        BluetoothGattCharacteristic model = new BluetoothGattCharacteristic(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // The model number reads DM-99, alongside deviceModelValue 99 in DEV.
        model.setValue("DM-99");
        suota.addCharacteristic(model);
        // Discovery on this connection now finds the service, and notifications on status are
        // allowed.
        shadowOf(gatt).addDiscoverableService(suota);
        shadowOf(gatt).allowCharacteristicNotification(status);
        List<Integer> written = new ArrayList<>();
        // The library's own callback is kept, and Controller is installed in its place, so
        // Controller sees each GATT event first.
        BluetoothGattCallback code = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Controller(code, status, written));
        // Reporting the link as connected starts the library's sequence of discovery, reads and
        // writes.
        code.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // settle is called before the answers received since from are read.
        host.settle(from);
        List<String> answers = host.received.subList(from, host.received.size());
        // The first answer is progress 0 with errorCode 2, the code used for progress reports.
        assertEquals("bluetooth.upgradeDevice: {\"data\":{\"progress\":0},\"errorCode\":2}", answers.get(0));
        // A 20 percent step must appear among the progress answers.
        assertTrue(answers.toString(), answers.contains("bluetooth.upgradeDevice: {\"data\":{\"progress\":20},\"errorCode\":2}"));
        // The last two answers are progress 100 and then errorCode 0 with the success message.
        assertEquals("bluetooth.upgradeDevice: {\"data\":{\"progress\":100},\"errorCode\":2}", answers.get(answers.size() - 2));
        assertEquals("bluetooth.upgradeDevice: {\"data\":{\"progress\":100},\"errorCode\":0,\"errorMsg\":\"蓝牙固件升级成功:\"}", answers.get(answers.size() - 1));
        // 1000 bytes and the CRC byte, in blocks of 240 (the last one 41).
        assertEquals(List.of(240, 240, 240, 240, 41), written);
    }

    @Test
    public void missingFileAndMalformedMacAnswerTheCaller() throws Exception {
        ExampleHost host = new ExampleHost();
        // With no firmware file, the call answers -3.
        assertEquals(List.of("bluetooth.upgradeDevice: {\"errorCode\":-3,\"errorMsg\":\"Firmware file not found\"}"),
                host.call("bluetooth", "upgradeDevice", "[" + String.format(DEV, "C8:FD:19:00:00:01") + ",\"no/such.img\"]"));
        // The file is empty but exists, so the malformed address is what fails, again with -3.
        File firmware = File.createTempFile("firmware", ".img");
        assertEquals(List.of("bluetooth.upgradeDevice: {\"errorCode\":-3,\"errorMsg\":\"00:11 is not a valid Bluetooth address\"}"),
                host.call("bluetooth", "upgradeDevice", "[" + String.format(DEV, "00:11") + ",\"" + firmware + "\"]"));
    }

    /** The controller's SUOTA side: answers the memory setting with 0x10, each full block and the end with 0x02. */
    private static class Controller extends BluetoothGattCallback {
        /**
         * The library's callback, to which every event is forwarded.
         */
        private final BluetoothGattCallback code;
        private final BluetoothGattCharacteristic status;
        /**
         * The sizes of the completed blocks, in order, for the test's final check.
         */
        private final List<Integer> blocks;
        /**
         * blockLength is the size last announced on the patch-length characteristic, and received
         * counts the bytes of the current block.
         */
        private int blockLength, received;

        Controller(BluetoothGattCallback code, BluetoothGattCharacteristic status, List<Integer> blocks) {
            this.code = code;
            this.status = status;
            this.blocks = blocks;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int s) {
            // Discovery, reads and descriptor writes are passed through unchanged, so they reach
            // the library as usual.
            code.onServicesDiscovered(gatt, s);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int s) {
            code.onCharacteristicRead(gatt, c, s);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int s) {
            code.onDescriptorWrite(gatt, d, s);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int s) {
            byte[] value = c.getValue();
            // On the reboot command the controller restarts at once and never acknowledges the write.
            if (c.getUuid().equals(Statics.SPOTA_MEM_DEV_UUID) && (value[3] & 0xFF) == 0xFD) return;
            // The library sees its write completed before any notification that answers it.
            code.onCharacteristicWrite(gatt, c, s);
            if (c.getUuid().equals(Statics.SPOTA_MEM_DEV_UUID)) {
                // The fourth byte of a memory-device write decides which reply is sent.
                int top = value[3] & 0xFF;
                if (top == 0x13) notify(gatt, 0x10);
                else if (top == 0xFE) notify(gatt, 0x02);
            } else if (c.getUuid().equals(Statics.SPOTA_PATCH_LEN_UUID)) {
                // The length is two bytes, low byte first: F0 00 gives 240, and 29 00 gives 41 for
                // the last block.
                blockLength = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
            } else if (c.getUuid().equals(Statics.SPOTA_PATCH_DATA_UUID)) {
                received += value.length;
                // A block counts only when the bytes received equal the announced length exactly;
                // then the counter restarts and 0x02 is notified.
                if (received == blockLength) {
                    blocks.add(received);
                    received = 0;
                    notify(gatt, 0x02);
                }
            }
        }

        private void notify(BluetoothGatt gatt, int value) {
            // Sets the status value and hands it to the library as a characteristic change, the
            // way a real notification would arrive.
            status.setValue(new byte[]{(byte) value});
            code.onCharacteristicChanged(gatt, status);
        }
    }
}
