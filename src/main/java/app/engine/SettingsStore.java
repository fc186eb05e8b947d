package app.engine;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.threat.DetectionResult;
import app.threat.ScanCounter;
import app.threat.ScanDataSource;

import com.lantavia.security.BDApplication;

/**
 * The malware scanner's settings and scan statistics, kept in SharedPreferences, and the
 * progress of the running scan for the screens that show it.
 */
public final class SettingsStore implements ScanDataSource {
    private static final String PREFS_NAME = "scanner_settings";
    private static final String KEY_REAL_TIME = "real_time_enabled";
    private static final String KEY_LAST_SCAN = "last_scan_time";
    private static final String KEY_DETECTED = "detected_count";
    private static final String KEY_SCANS = "scans_";

    private static SettingsStore instance;
    private static ScanCounter scanCounter;

    private final MutableLiveData<DetectionResult> scanProgress = new MutableLiveData<>();

    private SettingsStore() {
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public static SettingsStore getInstance() {
        return getInstance(BDApplication.instance);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Settings getSettings(Context context) {
        return new Settings(prefs(context));
    }

    public static ScanStats getScanStats(Context context) {
        return new ScanStats(prefs(context));
    }

    /** The live count of detected threats, started from the stored count. */
    public static synchronized ScanCounter getScanCounter(Context context) {
        if (scanCounter == null) {
            scanCounter = new ScanCounter(context);
        }
        return scanCounter;
    }

    @Override
    public LiveData<DetectionResult> getScanProgress() {
        return scanProgress;
    }

    /**
     * Stops real-time scanning by switching its setting off.
     */
    public void stopRealTime(Context context) {
        getSettings(context).setRealTimeEnabled(false);
    }

    public static final class Settings {
        private final SharedPreferences prefs;

        Settings(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public boolean isRealTimeEnabled() {
            return prefs.getBoolean(KEY_REAL_TIME, false);
        }

        public void setRealTimeEnabled(boolean enabled) {
            prefs.edit().putBoolean(KEY_REAL_TIME, enabled).apply();
        }
    }

    public static final class ScanStats {
        private final SharedPreferences prefs;

        ScanStats(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** Time of the last completed scan in ms since the epoch; 0 when no scan was run. */
        public long getLastScanTime() {
            return prefs.getLong(KEY_LAST_SCAN, 0L);
        }

        public void setLastScanTime(long time) {
            prefs.edit().putLong(KEY_LAST_SCAN, time).apply();
        }

        public long getDetectedCount() {
            return prefs.getLong(KEY_DETECTED, 0L);
        }

        public void incrementDetectedCount() {
            increment(KEY_DETECTED);
        }

        /** Scans of one kind run so far: on_demand, on_install, on_mount or on_download. */
        public long getScanCount(String kind) {
            return prefs.getLong(KEY_SCANS + kind, 0L);
        }

        public void incrementScanCount(String kind) {
            increment(KEY_SCANS + kind);
        }

        private void increment(String key) {
            synchronized (ScanStats.class) {
                prefs.edit().putLong(key, prefs.getLong(key, 0L) + 1).apply();
            }
        }
    }
}
