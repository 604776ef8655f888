package com.garlalin.ocssmartlibrary.ocsSmartManager;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Android blocks an app that starts more than 5 scans in 30 seconds: this records the scans started
 */
public class ScanUtilsBle {

    private static final int MAX_SCANS = 5;

    private static final long SCAN_WINDOW_MS = 30000;

    /**
     * start time of the last scans, from SystemClock.elapsedRealtime
     */
    private static final Deque<Long> scanStarts = new ArrayDeque<>();

    /**
     * note that a scan started now
     */
    public static synchronized void inCrementScanCount() {
        scanStarts.addLast(SystemClock.elapsedRealtime());
        if (scanStarts.size() > MAX_SCANS)
            scanStarts.removeFirst();
    }

    /**
     * @return true if 5 scans were started in the last 30 seconds
     */
    public static synchronized boolean checkAgressiveScan() {
        return scanStarts.size() == MAX_SCANS
                && SystemClock.elapsedRealtime() - scanStarts.getFirst() < SCAN_WINDOW_MS;
    }
}
