package com.ixnotia.dmpushsdk.toppushforeign.core;

import com.ixnotia.dmpushsdk.toppushforeign.DMPushManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** The registration id of each channel, as the channel reports it; each new id goes on to the push listeners. */
public class PushRegistry {
    private static final Map<String, String> regIds = new LinkedHashMap<>();

    public static synchronized void saveRegId(String channel, String regId) {
        regIds.put(channel, regId);
        // A listener being added gets each id either here or from the copy, never from neither.
        DMPushManager.onRegId(channel, regId);
    }

    public static synchronized Map<String, String> getRegIds() {
        // A copy, so callers can iterate it while channels save new ids.
        return new LinkedHashMap<>(regIds);
    }
}
