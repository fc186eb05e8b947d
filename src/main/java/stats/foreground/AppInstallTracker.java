package stats.foreground;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import app.util.DeviceState;
import com.lantavia.lambada.shared.context.AppContext;
import error.reporting.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps, per installed package, how it was first installed: the installer and the install times,
 * plus the elapsed realtime and boot count when the install was seen live. Records survive
 * restarts (preferences "LAMBADA_APP_INSTALL_TRACKER") and are removed on uninstall.
 */
public class AppInstallTracker {
    private static final String PREFS = "LAMBADA_APP_INSTALL_TRACKER";
    private static AppInstallTracker instance;

    private final SharedPreferences prefs;
    private final Map<String, InstallRecord> records = new HashMap<>();

    private AppInstallTracker(AppContext context) {
        prefs = context.getPreferences(PREFS);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                try {
                    records.put(entry.getKey(), InstallRecord.fromJson(new JSONObject((String) entry.getValue())));
                } catch (JSONException e) {
                    ExceptionReporter.report(e);
                }
            }
        }
    }

    public static synchronized AppInstallTracker getInstance(AppContext context) {
        if (instance == null) {
            instance = new AppInstallTracker(context);
        }
        return instance;
    }

    /**
     * Records the install of a package. A package already recorded keeps its original installer,
     * realtime and boot count; only its install and update times are refreshed.
     *
     * @param live true when the install was just observed, so the current elapsed realtime and
     *             boot count belong to it; false for packages found by a scan (both are -1 then)
     */
    public synchronized void addRecord(AppContext context, PackageInfo info, String installer, boolean live) {
        if (info == null || info.packageName == null) {
            return;
        }
        InstallRecord existing = records.get(info.packageName);
        InstallRecord record;
        if (existing != null) {
            record = new InstallRecord(existing.installSource, new InstallTimes(info.packageName,
                    info.firstInstallTime, info.lastUpdateTime,
                    existing.timestamps.getRealTime(), existing.timestamps.getBootCount()));
        } else {
            long realTime = live ? SystemClock.elapsedRealtime() : -1L;
            long bootCount = live ? DeviceState.getInstance().getBootCount() : -1L;
            record = new InstallRecord(installer, new InstallTimes(info.packageName,
                    info.firstInstallTime, info.lastUpdateTime, realTime, bootCount));
        }
        records.put(info.packageName, record);
        try {
            prefs.edit().putString(info.packageName, record.toJson().toString()).apply();
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Returns the record of the package, or null when none is kept.
     */
    public synchronized InstallRecord getRecord(String packageName) {
        return records.get(packageName);
    }

    public synchronized void removeRecord(String packageName) {
        if (records.remove(packageName) != null || prefs.contains(packageName)) {
            prefs.edit().remove(packageName).apply();
        }
    }

    public static class InstallRecord {
        public final String installSource;
        public final InstallTimes timestamps;

        InstallRecord(String installSource, InstallTimes timestamps) {
            this.installSource = installSource;
            this.timestamps = timestamps;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject()
                    .put("pkg", timestamps.packageName)
                    .put("install", timestamps.getInstallTime())
                    .put("update", timestamps.getUpdateTime())
                    .put("real", timestamps.getRealTime())
                    .put("boot", timestamps.getBootCount());
            if (installSource != null) {
                json.put("src", installSource);
            }
            return json;
        }

        static InstallRecord fromJson(JSONObject json) throws JSONException {
            return new InstallRecord(json.has("src") ? json.getString("src") : null,
                    new InstallTimes(json.getString("pkg"), json.getLong("install"), json.getLong("update"),
                            json.getLong("real"), json.getLong("boot")));
        }
    }

    public static class InstallTimes {
        private final String packageName;
        private final long installTime;
        private final long updateTime;
        private final long realTime;
        private final long bootCount;

        InstallTimes(String packageName, long installTime, long updateTime, long realTime, long bootCount) {
            this.packageName = packageName;
            this.installTime = installTime;
            this.updateTime = updateTime;
            this.realTime = realTime;
            this.bootCount = bootCount;
        }

        /** Wall-clock time of the first install, in milliseconds. */
        public long getInstallTime() {
            return installTime;
        }

        /** Wall-clock time of the last update, in milliseconds. */
        public long getUpdateTime() {
            return updateTime;
        }

        /** Elapsed realtime when the install was seen, or -1 when it was not seen live. */
        public long getRealTime() {
            return realTime;
        }

        /** Boot count when the install was seen, or -1 when it was not seen live. */
        public long getBootCount() {
            return bootCount;
        }
    }
}
