package com.veltefen.idocr.http;

import android.content.Context;

/** Keeps the reader's encrypted device id (DID) that the server hands out on the first read. */
public class DidStore {
    private static final String PREFS = "eid_did";

    /**
     * Goes through the static EidCardReader.context, which must be set first. apply() writes in
     * the background.
     */
    public static void save(String encryptedDid) {
        EidCardReader.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("did", encryptedDid).apply();
    }

    static String load(Context context) {
        // A missing key gives "", which callers take as "no DID yet".
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("did", "");
    }
}
