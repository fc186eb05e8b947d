package app.telemetry;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.lantavia.lambada.cs.CleanState;
import com.lantavia.lambada.shared.context.AppContext;

import app.packages.PackageUtils;
import app.util.DeviceState;
import cache.CacheEntry;
import error.reporting.ExceptionReporter;
import logging.Log2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report object that keeps the standard fields in one JSON object and all other fields in a
 * separate extras JSON object.
 */
public class AppRecord {
    private static final String TAG = Log2.tagFor(AppRecord.class);

    /**
     * Keys stored in the main json. Every other field key goes to extras. The set is unmodifiable.
     */
    public static final Set<String> STANDARD_KEYS;

    static {
        final String[] standard = {
                "id",
                "timestamp",
                "real_time",
                "boot",
                "pkn",
                "pos_pkn",
                "sys_app",
                "init_state",
                "is",
                "is_md5",
                "it",
                "ut",
                "wl",
                "md5",
                "dex",
                "certs",
                "pkn_conflict"
        };
        STANDARD_KEYS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(standard)));
    }

    private final LmbEventType eventType;
    private final JSONObject json;
    private final String uuid;
    private String packageName;
    private long timestamp;
    private long realTime;
    private long bootCount;
    private String md5;
    private boolean initState = false;
    private final JSONObject extras = new JSONObject();

    private boolean positionResolved = false;

    /**
     * Lock order is packageLock then jsonLock, since fillPackageInfo reaches resolvePosPackage.
     * Never take packageLock while holding jsonLock.
     */
    private final Object jsonLock = new Object();

    private boolean packageInfoLoaded = false;
    private final Object packageLock = new Object();

    /**
     * @param eventType event type of the report
     */
    public AppRecord(LmbEventType eventType) {
        // timestamp is wall-clock time. realTime is elapsed time since boot, which a clock change
        // does not move.
        this(eventType, System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    public AppRecord(LmbEventType eventType, boolean initState) {
        this(eventType);
        this.initState = initState;
    }

    public AppRecord(LmbEventType eventType, boolean initState, long timestamp, long realTime) {
        this(eventType, timestamp, realTime);
        this.initState = initState;
    }

    public AppRecord(LmbEventType eventType, long timestamp, long realTime) {
        this.json = new JSONObject();

        Objects.requireNonNull(eventType);
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.realTime = realTime;
        // Each record gets its own uuid, and equals and hashCode leave it out.
        this.uuid = UUID.randomUUID().toString();

        loadBootCount();
    }

    public LmbEventType getEventType() {
        return eventType;
    }

    public String getMd5() {
        return md5;
    }

    public long getRealTime() {
        return realTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isInitState() {
        return initState;
    }

    /**
     * Compares elapsed times, so it is only meaningful for records from the same boot. For
     * example, realTime 10000 and 12500 are within an interval of 3000.
     */
    public boolean isWithin(AppRecord other, long interval) {
        return Math.abs(this.realTime - other.realTime) <= interval;
    }

    /**
     * Compares the full JSON minus timestamp and real_time. Building it runs toJson, which fills
     * package info as a side effect.
     */
    public boolean isSameRecord(AppContext appContext, AppRecord other) {
        if (this == other) return true;
        else if (other == null) return false;
        else
            return DeviceState.getInstance().sameJson(toJsonWithoutTimes(appContext),
                    other.toJsonWithoutTimes(appContext));
    }

    private JSONObject toJsonWithoutTimes(AppContext appContext) {
        JSONObject copy = toJson(appContext);

        copy.remove("timestamp");
        copy.remove("real_time");

        return copy;
    }

    /**
     * On failure bootCount stays 0 and the error is reported, so construction never fails here.
     */
    private void loadBootCount() {
        // load boot count
        try {
            this.bootCount = DeviceState.getInstance().getBootCount();
        } catch (Exception ex) {
            Log2.error(TAG, "Failed to get boot count");
            ExceptionReporter.report(ex);
        }
    }

    /**
     * Only a successful pos_pkn resolution is marked done. Without pos_pkn the check runs again on
     * the next call, so a later pos_pkn still counts.
     */
    private void resolvePosPackage() {
        synchronized (jsonLock) {
            if (positionResolved) return;

            // without pkn, the first entry of the pos_pkn array is used as package name
            if (json.has("pos_pkn") && !json.has("pkn")) {
                try {
                    JSONArray posPkn = json.getJSONArray("pos_pkn");
                    int len = posPkn.length();
                    if (len > 0) {
                        // For example, pos_pkn ["a","b"] gives pkn "a" and pkn_conflict true. An
                        // empty array only marks the position as resolved.
                        put(ReportField.STRING_PACKAGE_NAME, posPkn.getString(0));
                        if (len > 1) put(ReportField.BOOLEAN_APP_PKN_CONFLICT, true);
                    }
                    positionResolved = true;
                } catch (JSONException e) {
                    ExceptionReporter.report(e);
                }
            }
        }
    }

    public JSONObject toJson(AppContext appContext) {
        // pkn must be resolved before fillPackageInfo, which needs the package name.
        resolvePosPackage();

        fillPackageInfo(appContext);
        try {
            // The string round trip detaches the result from json, but extras is added as the same
            // object.
            JSONObject copy = new JSONObject(json.toString()); // create a copy

            copy.put("extras", extras);
            // These computed values overwrite any same-named keys stored through put.
            copy.put("id", eventType.getCode());
            copy.put("timestamp", timestamp);
            copy.put("real_time", realTime);
            copy.put("boot", bootCount);
            copy.put("uuid", uuid);
            if (initState) copy.put("init_state", true);
            return copy;
        } catch (JSONException e) {
            throw new IllegalStateException("invalid json??", e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppRecord report = (AppRecord) o;

        // timestamp, realTime and uuid are not compared, so the same event recorded at different
        // times counts as equal.
        if (initState != report.initState) return false;
        if (bootCount != report.bootCount) return false;
        if (eventType != report.eventType) return false;

        // we rely only on getting the same json representation from each.
        if (!json.toString().equals(report.json.toString())) return false;
        if (!extras.toString().equals(report.extras.toString())) return false;

        if (!Objects.equals(packageName, report.packageName)) return false;

        return Objects.equals(md5, report.md5);
    }

    @Override
    public int hashCode() {
        // Skips timestamp and real_time so that equal records always hash the same. Equal records
        // have identical json strings, hence the same key order.
        int result = 29 + eventType.getCode();
        result = 29 * result + (initState ? 1 : 0);

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("timestamp") || key.equals("real_time")) continue;

            try {
                result = 29 * result + json.get(key).hashCode();
            } catch (JSONException e) {
                result = 29 * result;
                ExceptionReporter.report(e);
            }
        }

        Iterator<String> extraKeys = extras.keys();
        while (extraKeys.hasNext()) {
            String key = extraKeys.next();
            try {
                result = 29 * result + extras.get(key).hashCode();
            } catch (JSONException e) {
                result = 29 * result;
                ExceptionReporter.report(e);
            }
        }

        return result;
    }

    public boolean isPlayStoreUpdate() {
        // Only app-update events qualify. com.android.vending is the Play Store installer package.
        if (eventType.getCode() != LmbEventType.LMB_GLOBAL_APP_UPDATE.getCode()) return false;

        try {
            String source = extras.getString("source");
            return "com.android.vending".equals(source);
        } catch (JSONException skip) {
            return false;
        }
    }

    public boolean isSystemApp() {
        if (eventType.getCode() != LmbEventType.LMB_GLOBAL_APP_UPDATE.getCode()) return false;

        if (packageName == null) return false;

        return DeviceState.getInstance().isInstalledPackage(packageName);
    }

    /**
     * A null value is ignored and removes nothing. A type mismatch is reported, but the value is
     * still stored.
     */
    public AppRecord put(ReportField reportField, Object ob) {

        if (ob == null) {
            return this;
        }

        // make sure we properly assign values
        if (!reportField.matchesValue(ob)) {
            ExceptionReporter.report(new IllegalArgumentException(reportField.name()));
        }

        String name = reportField.getJsonKey();
        try {
            if (STANDARD_KEYS.contains(name)) {
                json.put(name, ob);
            } else {
                extras.put(name, ob);
            }

            // Values for STRING_PACKAGE_NAME and STRING_MD5 must be Strings, because a
            // ClassCastException here is not caught.
            if (ReportField.STRING_PACKAGE_NAME == reportField) {
                packageName = (String) ob;
            }

            if (ReportField.STRING_MD5 == reportField) {
                md5 = (String) ob;
            }
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }

        return this;
    }

    /**
     * Completes at most once. With no package name, or a missing package outside uninstall events,
     * it runs again on the next call.
     */
    public void fillPackageInfo(AppContext context) {
        synchronized (packageLock) {
            if (packageInfoLoaded) return;

            String packageName = getPackageName();
            if (packageName == null) return; // no package present

            boolean notFound;
            try {

                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                String source = PackageUtils.getInstallerPackage(pm, packageName);
                put(ReportField.STRING_INSTALL_SOURCE, source);
                put(ReportField.STRING_INSTALL_SOURCE_MD5, PackageUtils.getScannerName(context, source));
                put(ReportField.LONG_INSTALL_TIME, pi.firstInstallTime);
                put(ReportField.LONG_UPDATE_TIME, pi.lastUpdateTime);

                put(ReportField.INTEGER_VER_CODE, pi.versionCode);
                put(ReportField.STRING_VER_NAME, pi.versionName);
                notFound = false;
            } catch (Exception e) {
                // a missing package is not reported for uninstall and infected scan events
                notFound = e instanceof PackageManager.NameNotFoundException;

                // Reported unless the package is missing for an uninstall or infected scan event.
                if (!notFound || (!LmbEventType.LMB_GLOBAL_APP_UNINSTALL.equals(getEventType())
                        && !LmbEventType.LMB_FALX_INFECTED_SCAN.equals(getEventType()))) {
                    ExceptionReporter.report(e);
                }
            }

            try {
                // Uninstall events still read the cache entry and system flag even though the
                // package is gone.
                if (!notFound || LmbEventType.LMB_GLOBAL_APP_UNINSTALL.equals(getEventType())) {
                    CacheEntry cache = CleanState.getInstance(context).findCache(packageName,
                            false);
                    if (cache != null) {
                        if (cache.isUnscanned()) {
                            put(ReportField.BOOLEAN_APP_WHITELISTED, true);
                        }

                        if (cache.md5 != null) {
                            put(ReportField.STRING_MD5, cache.md5);
                        }
                        if (cache.dexMd5 != null) {
                            put(ReportField.STRING_DEX_MD5, cache.dexMd5);
                        }
                        if (cache.certs != null) {
                            put(ReportField.ARRAY_CERTIFICATES, new JSONArray(cache.certs));
                        }
                    }

                    put(ReportField.BOOLEAN_SYSTEM_APP,
                            DeviceState.getInstance().isInstalledPackage(packageName));

                    // Set only after the cache step, so an earlier exit or a JSONException allows
                    // a retry.
                    packageInfoLoaded = true;
                }
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }
        }
    }

    public String getPackageName() {
        resolvePosPackage();
        return packageName;
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public String getPreviousForegroundPackage() {
        return extras.optString(ReportField.STRING_PREVIOUS_FOREGROUND_PACKAGE_NAME.getJsonKey(),
                "");
    }
}
