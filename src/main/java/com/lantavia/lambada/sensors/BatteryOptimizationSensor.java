/*
 * Tracks, for each installed package that AppVersion does not exclude, whether the power manager
 * reports it as ignoring battery optimizations. It sends an LMB_PERM_IGNORE_BATTERY_OPTIMIZATIONS
 * record when a package is first seen ignoring them or when its state flips. One lazily created
 * instance keeps the per-package map in memory. On the init sync the map is seeded from the stored
 * package set, so packages already known to ignore optimizations are not re-reported after a
 * restart. After a scan that changed anything, the set of packages now ignoring optimizations is
 * written back through saveValue.
 */
package com.lantavia.lambada.sensors;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;

import app.lambada2.AppVersion;
import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BatteryOptimizationSensor
extends PermissionSensor {
    private static final String TAG = Log2.tag(BatteryOptimizationSensor.class);
    private static BatteryOptimizationSensor instance;
    /**
     * Maps each package name to its last seen state. Entries seeded from preferences are always
     * true. Packages seen as false live only in memory, so after a restart they count as new
     * again, and a false result for them sends nothing.
     */
    private Map<String, Boolean> ignoringStates = new HashMap<String, Boolean>();

    private BatteryOptimizationSensor() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_PERM_IGNORE_BATTERY_OPTIMIZATIONS)), "LAMBADA_BATTERY_USAGE_KEY");
    }

    public static synchronized BatteryOptimizationSensor getInstance() {
        if (instance == null) {
            instance = new BatteryOptimizationSensor();
        }
        return instance;
    }

    @Override
    protected void sync(boolean isOnInit) {
        if (isOnInit) {
            // The key is the same one given to the superclass constructor. When nothing is stored,
            // the empty default set leaves the map empty.
            Set<String> loadedFromPrefs = this.getPrefs().getStringSet("LAMBADA_BATTERY_USAGE_KEY", new HashSet<String>());
            if (loadedFromPrefs.size() > 0) {
                for (String pkg : loadedFromPrefs) {
                    this.ignoringStates.put(pkg, true);
                }
            }
        }
        // isIgnoringBatteryOptimizations needs API 23 (M), so older devices do no scan, although
        // the seeding above has already run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (!this.canSend()) {
            return;
        }
        PowerManager powerManager = this.getContext().getSystemService(PowerManager.class);
        PackageManager packageManager = this.getContext().getPackageManager();
        boolean mapChanged = false;
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            // canSend is checked again for each package, so a scan can stop midway. When it does,
            // saveValue is skipped even if mapChanged is set, and the map and the stored set can
            // differ until the next scan that saves.
            if (!this.canSend()) {
                return;
            }
            if (AppVersion.isExcluded(applicationInfo.packageName)) continue;
            boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(applicationInfo.packageName);
            // On a first sighting the state is recorded, but only a true state is reported, with
            // INTEGER_STATE 1. For example, a newly installed app that ignores optimizations gives
            // one event, while one that does not is recorded silently.
            if (!this.ignoringStates.containsKey(applicationInfo.packageName)) {
                this.ignoringStates.put(applicationInfo.packageName, isIgnoringBatteryOptimizations);
                if (!isIgnoringBatteryOptimizations) continue;
                this.sendEvent(new AppRecord(LmbEventType.LMB_PERM_IGNORE_BATTERY_OPTIMIZATIONS, isOnInit).put(ReportField.STRING_PACKAGE_NAME, applicationInfo.packageName).put(ReportField.INTEGER_STATE, 1).put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED, AccessibilitySensor.getInstance().isServiceEnabled(applicationInfo.packageName)));
                mapChanged = true;
                continue;
            }
            Boolean oldIgnoringState = this.ignoringStates.get(applicationInfo.packageName);
            // For a package already known, only a flip is reported, with INTEGER_STATE 1 or 0 for
            // the new state.
            if (oldIgnoringState == null || oldIgnoringState.booleanValue() == isIgnoringBatteryOptimizations) continue;
            mapChanged = true;
            this.ignoringStates.put(applicationInfo.packageName, isIgnoringBatteryOptimizations);
            this.sendEvent(new AppRecord(LmbEventType.LMB_PERM_IGNORE_BATTERY_OPTIMIZATIONS, isOnInit).put(ReportField.STRING_PACKAGE_NAME, applicationInfo.packageName).put(ReportField.INTEGER_STATE, isIgnoringBatteryOptimizations ? 1 : 0).put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED, AccessibilitySensor.getInstance().isServiceEnabled(applicationInfo.packageName)));
        }
        if (mapChanged) {
            // only packages that ignore battery optimizations are persisted
            Set<String> suc = new HashSet<>();
            for (String pkg : this.ignoringStates.keySet()) {
                Boolean ignoring = this.ignoringStates.get(pkg);
                if (ignoring == null || !ignoring.booleanValue()) continue;
                suc.add(pkg);
            }
            this.saveValue(suc);
        }
    }
}
