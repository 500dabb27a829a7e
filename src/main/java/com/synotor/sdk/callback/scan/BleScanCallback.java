/*
 * Base class for Bluetooth LE scan listeners that adds a limit on how often scans start, an
 * optional timeout and registration with a BleScanner. start() either refuses, registers this
 * callback and arms the timeout, or, with scanning disabled, tears it all down. Raw results from
 * onLeScan are reposted to the main thread as ScanResult2 objects for subclasses. The timeout and
 * stop() share mainHandler, whose pending work stop() clears.
 */
package com.synotor.sdk.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.synotor.sdk.BleScanner;
import com.synotor.sdk.TimedQueue;
import com.synotor.sdk.model.ScanResult2;
import com.synotor.sdk.constants.ScanEvent;

public abstract class BleScanCallback implements BluetoothAdapter.LeScanCallback {

    protected Handler mainHandler;
    /**
     * Separate from mainHandler though both use the main looper, so stop() clearing mainHandler
     * leaves queued scan results in place.
     */
    protected Handler scanHandler;

    /**
     * Only a value above zero arms a timeout; the default -1 and 0 mean none.
     */
    protected int timeoutMs = -1;
    protected boolean scanning;
    protected boolean scanEnabled = true;
    protected BleScanner scanner;
    /**
     * Start times used by the rate limit; refused starts are not added.
     */
    public TimedQueue<Long> timestamps;


    public BleScanCallback() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scanHandler = new Handler(Looper.getMainLooper());
        this.scanning = false;
    }

    public BleScanCallback setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public BleScanCallback setScanner(BleScanner scanner) {
        this.scanner = scanner;
        return this;
    }

    public BleScanCallback setScanEnabled(boolean enabled) {
        this.scanEnabled = enabled;
        return this;
    }

    public abstract void onScanStopped();

    public abstract void onScanResult(ScanResult2 scanResult2);

    /**
     * @return 0 on success, -112 when too many scans were started within 30 seconds
     */
    public int start() {
        // Example with five recorded starts at 0, 5, 10, 15 and 20 s: a start at 25 s is 25000 ms
        // after the oldest and gets -112, while one at 31 s (31000 ms) is accepted and recorded.
        if (scanEnabled) {

            // Already scanning returns 0 without a new timeout, registration or timestamp.
            if (scanning) {
                return 0;
            }

            // Below API 24 no limit applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {	// 24
                if (timestamps == null) timestamps = new TimedQueue<Long>();
                if (timestamps.size() >= 5) {
                    Long nowTs = System.currentTimeMillis();
                    Long diff = nowTs - timestamps.oldest();
                    if (diff < 30000) {
                        // too many scans started within the last 30 seconds
                        return -112;
                    } else {
                        timestamps.add(nowTs);
                        timestamps.removeOldest();
                    }
                } else {
                    timestamps.add(System.currentTimeMillis());
                }
            }

            if (timeoutMs > 0) {
                // A timeout posted here is cancelled by stop(), which clears every pending
                // message on mainHandler, and by a start() with scanning disabled.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing scanning lets the next start() scan again.
                        scanning = false;
                        if (scanner != null) {
                            scanner.notifyEvent(ScanEvent.SCAN_TIMEOUT);
                            scanner.removeCallback(BleScanCallback.this);
                        }
                        onScanStopped();
                    }
                }, timeoutMs);
            }
            scanning = true;

            if (scanner != null) scanner.addCallback(this);
        } else {
            // The disabled path cancels any timeout; onScanStopped runs here only when a scanner
            // is set.
            scanning = false;
            stop();
            if (scanner != null) {
                onScanStopped();
                scanner.removeCallback(this);
            }
        }
        return 0;
    }

    /**
     * Only drops pending mainHandler work: scanning keeps its value and the scanner keeps this
     * callback, so if scanning was true a later start() returns 0 at once.
     */
    public BleScanCallback stop() {
        mainHandler.removeCallbacksAndMessages(null);
        return this;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // The time stamp is taken when the posted task runs on the main thread, not when the scan
        // result arrived.
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                onScanResult(new ScanResult2(device, rssi, scanRecord, System.currentTimeMillis()));
            }
        });
    }
}
