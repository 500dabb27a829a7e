/*
 * Drives a SUOTA upgrade as a state machine whose single entry point is processStep. Each goToStep
 * starts one GATT operation and returns; the next step is chosen when that operation's callback
 * comes back as a broadcast. step, blockIndex and chunkIndex hold the position. reading and
 * pendingStep hold back a requested step while a characteristic read is outstanding. The
 * singleton's GATT must be connected with services discovered, and the file must be set before
 * step 4.
 */
package com.veltebex.doormasterupgradelibrary.upgradeutil.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;

import com.veltebex.doormasterupgradelibrary.upgradeutil.DMUpgradManager;
import com.veltebex.doormasterupgradelibrary.upgradeutil.data.File;
import com.veltebex.doormasterupgradelibrary.upgradeutil.data.Statics;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

/**
 * The steps of an over-the-air update, each started by a "BluetoothGattUpdate" broadcast: 1 status
 * notifications on, 2 memory type and image bank, 3 GPIO map, 4 patch length, 5 data blocks in 20-byte chunks
 * (the device answers each block with status 0x02), 6 end of transfer, 7 done (and reboot). The GATT callback's
 * broadcasts (a write done, a status notification, a read) move it on; progress goes out as "ProgressUpdate".
 */
public abstract class BluetoothManager {
    public static final String ACTION_GATT_UPDATE = "BluetoothGattUpdate";
    public static final String ACTION_PROGRESS = "ProgressUpdate";
    public static final String ACTION_CONNECTION = "ConnectionState";
    /**
     * Codes carried in the first byte of a status notification: 0x10 acknowledges the memory
     * choice at step 2, and 0x02 closes a block or the end of transfer.
     */
    static final int STATUS_CMP_OK = 0x02, STATUS_IMG_STARTED = 0x10;

    public int type;
    /**
     * Filled by the caller and drained one read at a time by readNextCharacteristic.
     */
    public final Queue<BluetoothGattCharacteristic> characteristicsQueue = new ArrayDeque<>();
    protected final Context context;
    private String fileName;
    private File file;
    private BluetoothDevice device;
    private int imageBank, misoGpio, mosiGpio, csGpio, sckGpio, memoryType;
    /**
     * step is the last step started, blockIndex the block being sent, chunkIndex the next chunk of
     * it, and pendingStep a held-back step, where 0 means none.
     */
    private int step, blockIndex, chunkIndex, pendingStep;
    /**
     * finished is set only at step 7.
     */
    private boolean reading, finished;

    protected BluetoothManager(Context context) {
        this.context = context;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setImageBank(int imageBank) {
        this.imageBank = imageBank;
    }

    public void setMISO_GPIO(int gpio) {
        misoGpio = gpio;
    }

    public void setMOSI_GPIO(int gpio) {
        mosiGpio = gpio;
    }

    public void setCS_GPIO(int gpio) {
        csGpio = gpio;
    }

    public void setSCK_GPIO(int gpio) {
        sckGpio = gpio;
    }

    /** 1 system RAM, 2 retention RAM, 3 SPI flash, 4 I2C EEPROM. */
    public void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Reports where an unfinished update stopped, and gives that message. */
    public String getError() {
        // Example: "Upgrade of fw.img stopped at step 5, block 3"; each call reports the error
        // again.
        String error = "Upgrade of " + fileName + " stopped at step " + step + ", block " + blockIndex;
        DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.ERROR, error);
        return error;
    }

    /** Reads the next device-information characteristic; a step asked for meanwhile starts when none is left. */
    public void readNextCharacteristic() {
        BluetoothGattCharacteristic next = characteristicsQueue.poll();
        // reading is false when the queue is empty or readCharacteristic refuses. Example: step 1
        // asked for during a read is held; when the last read's broadcast comes, poll gives null
        // and step 1 starts here.
        reading = next != null && BluetoothGattSingleton.getGatt().readCharacteristic(next);
        if (!reading && pendingStep > 0) {
            int s = pendingStep;
            pendingStep = 0;
            goToStep(s);
        }
    }

    /**
     * Order matters: a "read" extra never reaches the step branch. An intent with none of the GATT
     * keys is a command whose "step" extra defaults to 0, and step 0 only resets step.
     */
    public void processStep(Intent intent) {
        if (intent.hasExtra("read")) {
            DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.MSG, intent.getStringExtra("read"));
            readNextCharacteristic();
        } else if (intent.hasExtra("status")) {
            onStatus(intent.getIntExtra("status", 0));
        } else if (intent.hasExtra("descriptor")) {
            goToStep(2);
        } else if (intent.hasExtra("written")) {
            onWritten(intent.getStringExtra("written"));
        } else if (reading) {
            pendingStep = intent.getIntExtra("step", 0);
        } else {
            goToStep(intent.getIntExtra("step", 0));
        }
    }

    private void onWritten(String uuid) {
        // Each completed write moves on: GPIO map leads to the patch length, and the length leads
        // to the first chunk. A data write sends the next chunk while some remain. Example with
        // 20-byte chunks: a 50-byte block goes as 20, 20, 10; after the third, 3*20 is not below
        // 50, so the step waits for status 0x02. Memory-device writes are not matched here,
        // because steps 2 and 6 wait for notifications.
        if (uuid.equals(Statics.SPOTA_GPIO_MAP_UUID.toString())) {
            goToStep(4);
        } else if (uuid.equals(Statics.SPOTA_PATCH_LEN_UUID.toString())) {
            goToStep(5);
        } else if (uuid.equals(Statics.SPOTA_PATCH_DATA_UUID.toString()) && chunkIndex * File.CHUNK_SIZE < file.getBlock(blockIndex).length) {
            goToStep(5);
        }
    }

    private void onStatus(int status) {
        // 0x10 counts only at step 2; at any other step it goes to the error branch.
        if (status == STATUS_IMG_STARTED && step == 2) {
            goToStep(3);
        } else if (status == STATUS_CMP_OK && step == 5) {
            // The old size decides whether a new length must be written first. Example: blocks of
            // 240, 240 and 100 bytes: after block 1, 100 differs from 240, so step 4 runs before
            // step 5.
            int size = file.getBlock(blockIndex).length;
            blockIndex++;
            chunkIndex = 0;
            // Integer percent of blocks done; with 3 blocks it reports 33, 66, then 100.
            progress(blockIndex * 100 / file.getNumberOfBlocks());
            if (blockIndex == file.getNumberOfBlocks()) goToStep(6);
            else goToStep(file.getBlock(blockIndex).length == size ? 5 : 4);
        } else if (status == STATUS_CMP_OK && step == 6) {
            goToStep(7);
        } else {
            // The error is reported but the state is kept, and nothing is retried.
            DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.ERROR, String.format(Locale.US, "Device answered status 0x%02X at step %d", status, step));
        }
    }

    private void goToStep(int newStep) {
        step = newStep;
        switch (newStep) {
            case 1: {
                BluetoothGattCharacteristic status = characteristic(Statics.SPOTA_SERV_STATUS_UUID);
                // setCharacteristicNotification only enables delivery on this side; the descriptor
                // write tells the device to notify, and its completion comes back as "descriptor".
                BluetoothGattSingleton.getGatt().setCharacteristicNotification(status, true);
                BluetoothGattDescriptor config = status.getDescriptor(Statics.CLIENT_CHARACTERISTIC_CONFIG);
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                BluetoothGattSingleton.getGatt().writeDescriptor(config);
                break;
            }
            case 2:
                // The memory code goes in the top byte and the bank in the low byte. Example: SPI
                // flash (0x13) with bank 1 gives 0x13000001, sent as 01 00 00 13.
                write(Statics.SPOTA_MEM_DEV_UUID, int32((memoryCode() << 24) | imageBank));
                break;
            case 3:
                // One GPIO per byte, MISO highest. Example: 5, 6, 3, 0 gives 0x05060300, sent as
                // 00 03 06 05.
                write(Statics.SPOTA_GPIO_MAP_UUID, int32((misoGpio << 24) | (mosiGpio << 16) | (csGpio << 8) | sckGpio));
                break;
            case 4: {
                int length = file.getBlock(blockIndex).length;
                // Block length as 16-bit little-endian; only the low 16 bits are sent.
                write(Statics.SPOTA_PATCH_LEN_UUID, new byte[]{(byte) length, (byte) (length >> 8)});
                break;
            }
            case 5: {
                // 0% goes out once, at the very first chunk.
                if (blockIndex == 0 && chunkIndex == 0) progress(0);
                byte[] block = file.getBlock(blockIndex);
                // chunkIndex advances here, so onWritten's test sees the count of chunks already
                // sent; the last chunk is cut short by min.
                int from = chunkIndex++ * File.CHUNK_SIZE;
                byte[] chunk = Arrays.copyOfRange(block, from, Math.min(block.length, from + File.CHUNK_SIZE));
                write(Statics.SPOTA_PATCH_DATA_UUID, chunk);
                break;
            }
            case 6:
                // 0xFE in the top byte ends the transfer; the device's 0x02 answer leads to step
                // 7.
                write(Statics.SPOTA_MEM_DEV_UUID, int32(0xFE000000));
                break;
            case 7:
                // Set before the optional reboot write, whose completion onWritten does not match.
                finished = true;
                if (DMUpgradManager.getInstance().getRebootWhenUpgradeSuccess()) write(Statics.SPOTA_MEM_DEV_UUID, int32(0xFD000000));
                DMUpgradManager.getInstance().dealwithProcess(DMUpgradManager.UPGRADE_SUCCESS, "Upgrade success: " + file.getNumberOfBytes() + " bytes");
                break;
            default:
                break;
        }
    }

    /** The SUOTA code of the memory the image goes to. */
    private int memoryCode() {
        // 1 maps to 0x00, 2 to 0x01, 3 to 0x13 and 4 to 0x12; any other value passes on as
        // memoryType - 1.
        switch (memoryType) {
            case 3:
                return 0x13;
            case 4:
                return 0x12;
            default:
                return memoryType - 1;
        }
    }

    private void progress(int percent) {
        // Receivers must read the extra under the key "progess", spelled as here.
        context.sendBroadcast(new Intent(ACTION_PROGRESS).setPackage(context.getPackageName()).putExtra("progess", percent));
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Requires discovered services; before that getService gives null and the chained call
        // fails.
        return BluetoothGattSingleton.getGatt().getService(Statics.SPOTA_SERVICE_UUID).getCharacteristic(uuid);
    }

    private void write(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        characteristic.setValue(value);
        // The returned boolean is not checked; the next step waits only on the write callback.
        BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
    }

    private static byte[] int32(int value) {
        // Little-endian: int32(0xFE000000) gives 00 00 00 FE.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public void disconnect() {
        // Close releases the client and the singleton is cleared, so a second call finds null and
        // does nothing.
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            BluetoothGattSingleton.setGatt(null);
        }
    }
}
