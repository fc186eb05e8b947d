package com.lantavia.scanner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The scan SDK's settings and times, in the "scan_sdk" preferences. Scans are on by default.
 */
public final class ScanSettings {
    private static ScanSettings instance;
    private final SharedPreferences prefs;

    private ScanSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("scan_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized ScanSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ScanSettings(context);
        }
        return instance;
    }

    public long lastScanTime() {
        return prefs.getLong("last_scan_time", 0L);
    }

    void setLastScanTime(long time) {
        prefs.edit().putLong("last_scan_time", time).apply();
    }

    public boolean isScanOnMountEnabled() {
        return prefs.getBoolean("scan_on_mount", true);
    }

    public boolean isScanEnabled() {
        return prefs.getBoolean("scan_enabled", true);
    }

    void setScanEnabled(boolean enabled) {
        prefs.edit().putBoolean("scan_enabled", enabled).apply();
    }

    public void setLastBootTime(long time) {
        prefs.edit().putLong("last_boot_time", time).apply();
    }
}
