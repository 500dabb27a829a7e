package com.synotor.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

/** The answers of the door-controller SDK. Result codes: 0 ok, 48 timeout, 14 no card data, 56 fingerprint registration going on. */
public interface LibInterface {
    interface ManagerCallback {
        /**
         * result is one of the codes above; data holds what the call returned.
         */
        void setResult(int result, Bundle data);
    }

    interface ReadCardCallback {
        void onResult(int result, int cardCount, ArrayList<String> cards);

        /**
         * done out of total so far, while the reading goes on.
         */
        void onProgress(int done, int total);
    }

    interface ReadOpenRecordCallback {
        void onResult(int result, int recordCount, ArrayList<Map> records);

        void onProgress(int done, int total);
    }

    interface SyncFingerprintCallback {
        void onProgress(int done, int total);

        void onResult(int result, int count);
    }
}
