// Stand-in for the door controllers (devices, not rebuilt): each controller in range keeps its own state
// (settings under the SDK's Bundle keys, cards, fingerprints, open records) and answers from it. Which
// controllers are in range, and their fixed data, come from the settings file stubs/controllers.json
// (another file through -Dcontrollers=PATH): devSn, devMac, devType, eKey, rssi, and optionally password,
// swipeCard (a card held at the reader), timeouts (how many next exchanges get no answer) and values
// (fixed readings such as SIM or NB radio data, under the SDK's Bundle keys).
package com.synotor.sdk;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SimulatedController {
    static final String CU = "com.synotor.sdk.ConstantsUtils.";
    private static List<SimulatedController> inRange;

    final String devSn, devMac, eKey;
    final int devType, rssi;
    final String swipeCard;
    private final JSONObject entry;
    String password;
    int timeouts;
    final Bundle settings = new Bundle();
    final LinkedHashSet<String> cards = new LinkedHashSet<>();
    final LinkedHashMap<String, Integer> fingerprints = new LinkedHashMap<>();
    final List<Map> records = new ArrayList<>();
    boolean addMode, deleteMode;

    private SimulatedController(JSONObject entry) {
        this.entry = entry;
        devSn = entry.getString("devSn");
        devMac = entry.getString("devMac");
        eKey = entry.getString("eKey");
        devType = entry.getIntValue("devType");
        rssi = entry.getIntValue("rssi");
        swipeCard = entry.getString("swipeCard");
        timeouts = entry.getIntValue("timeouts");
        password = entry.containsKey("password") ? entry.getString("password") : "123456";
        reset();
    }

    static synchronized List<SimulatedController> all() {
        if (inRange == null) {
            inRange = new ArrayList<>();
            try {
                JSONArray file = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("controllers", "stubs/controllers.json"))), "UTF-8"));
                for (int i = 0; i < file.size(); i++) inRange.add(new SimulatedController(file.getJSONObject(i)));
            } catch (Exception e) {
                Logger.log("no controllers in range: " + e);
            }
        }
        return inRange;
    }

    static SimulatedController find(String devSn) {
        for (SimulatedController c : all()) {
            if (c.devSn.equals(devSn)) return c;
        }
        return null;
    }

    /** Factory settings: the fixed readings of the file, no server, no Wi-Fi. */
    void reset() {
        settings.clear();
        settings.putInt(CU + "OPEN_DELAY", 3);
        settings.putInt(CU + "MAX_CONTAINER", 10000);
        settings.putInt(CU + "DEVICE_DOOR_NO", 1);
        JSONObject values = entry.getJSONObject("values");
        if (values != null) {
            for (Map.Entry<String, Object> v : values.entrySet()) settings.putString(v.getKey(), String.valueOf(v.getValue()));
        }
    }

    /** One radio exchange: false while the controller is still out of reach. */
    synchronized boolean answers() {
        if (timeouts > 0) {
            timeouts--;
            return false;
        }
        return true;
    }

    /** Puts a stored setting into out under the type its reader asks for: 'I' int, 'L' long, 'S' string. */
    void read(Bundle out, char type, String... keys) {
        for (String key : keys) {
            Object value = value(key);
            if (type == 'S') {
                out.putString(key, value instanceof byte[] ? hex((byte[]) value) : value == null ? "" : String.valueOf(value));
            } else {
                long number = value instanceof Number ? ((Number) value).longValue()
                        : value instanceof Boolean ? ((Boolean) value ? 1 : 0)
                        : value instanceof String && ((String) value).matches("-?\\d{1,18}") ? Long.parseLong((String) value) : 0;
                if (type == 'I') out.putInt(key, (int) number); else out.putLong(key, number);
            }
        }
    }

    private Object value(String key) {
        switch (key) {
            case CU + "REG_CARDS_NUMS":
                return cards.size();
            case CU + "DEV_TYPE":
                return devType;
            case "com.synotor.sdk.DEVICE_SIGNAL":
                return Math.max(0, Math.min(100, 2 * (rssi + 100)));
            case CU + "DEVICE_DATE":
                return settings.containsKey(key) ? settings.get(key) : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            case "com.synotor.UNLINK_PK":
            case "com.synotor.UNLINK_DEVSECRET":
                return settings.containsKey(key) ? new String(settings.getByteArray(key)) : null;
            default:
                return settings.get(key);
        }
    }

    /** Stores each given entry of a command's Bundle, renamed where the controller keeps it under another key. */
    void write(Bundle in, String... keyPairs) {
        for (int i = 0; i < keyPairs.length; i += 2) {
            if (in.containsKey(keyPairs[i])) settings.putAll(single(keyPairs[i + 1], in.get(keyPairs[i])));
        }
    }

    static Bundle single(String key, Object value) {
        Bundle b = new Bundle();
        if (value instanceof byte[]) b.putByteArray(key, (byte[]) value);
        else if (value instanceof Byte) b.putByte(key, (Byte) value);
        else if (value instanceof Boolean) b.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) b.putInt(key, (Integer) value);
        else b.putString(key, String.valueOf(value));
        return b;
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02X", b & 0xFF));
        return s.toString();
    }
}
