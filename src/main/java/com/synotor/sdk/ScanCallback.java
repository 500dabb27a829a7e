package com.synotor.sdk;

import java.util.ArrayList;

public interface ScanCallback {
    /** The controllers found in one scan period; the two lists are read at the same index. */
    void onScanResult(ArrayList<String> devSnList, ArrayList<Integer> rssiList);

    /**
     * One controller as soon as it is seen, with its signal strength.
     */
    void onScanResultAtOnce(String devSn, int rssi);
}
