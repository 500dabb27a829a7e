/*
 * Holds the Bluetooth UUIDs of the SUOTA service and its characteristics, plus the standard
 * descriptor and Device Information characteristics. It also keeps the user's upgrade inputs in a
 * private SharedPreferences file, keyed by a numeric id.
 */
package com.veltebex.doormasterupgradelibrary.upgradeutil.data;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

/** The SUOTA service's UUIDs, and the upgrade settings kept from the last run. */
public class Statics {
    public static final UUID SPOTA_SERVICE_UUID = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static final UUID SPOTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID SPOTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID SPOTA_MEM_INFO_UUID = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public static final UUID SPOTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID SPOTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    public static final UUID SPOTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    /**
     * The standard Client Characteristic Configuration descriptor, through which a
     * characteristic's notifications are switched on.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    /**
     * Both methods use this file name, so getAllPreviousInput returns the entries that
     * setPreviousInput stored.
     */
    private static final String PREFS = "dm_upgrade";

    /**
     * Keys are ids written as decimal text, so id 7 gives the key "7", and every value is stored
     * as a string.
     */
    public static Map<String, ?> getAllPreviousInput(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll();
    }

    public static void setPreviousInput(Context context, int id, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getAll already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(String.valueOf(id), value).apply();
    }
}
