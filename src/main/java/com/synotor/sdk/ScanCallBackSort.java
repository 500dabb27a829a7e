package com.synotor.sdk;

import java.util.ArrayList;
import java.util.Map;

/**
 * Scan results as one list, each entry a map with a single devSn key.
 */
public interface ScanCallBackSort {
    /** The controllers found, strongest first, each as {devSn: rssi}. */
    void onScanResult(ArrayList<Map<String, Integer>> devices);

    void onScanResultAtOnce(String devSn, int rssi);
}
