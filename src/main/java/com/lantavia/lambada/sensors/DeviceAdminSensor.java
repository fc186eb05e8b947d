package com.lantavia.lambada.sensors;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import stats.foreground.AppInstallTracker;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reports each package that gains (state 1) or loses (state 0) an active device admin. The last
 * seen set is kept under LAMBADA_DEVICE_ADMIN_KEY.
 */
public class DeviceAdminSensor extends PermissionSensor {

    private static DeviceAdminSensor instance;
    private AppInstallTracker adminStore;
    private Set<String> adminPackages = new HashSet<>();

    private DeviceAdminSensor() {
        super(new HashSet<>(Arrays.asList(
                LmbEventType.LMB_PERM_DEV_ADMIN)), "LAMBADA_DEVICE_ADMIN_KEY");
    }

    public synchronized static DeviceAdminSensor getInstance() {
        if (null == instance) {
            instance = new DeviceAdminSensor();
        }
        return instance;
    }

    @Override
    protected void sync(boolean firstRun) {
        if (firstRun) {
            // The stored set is restored only on the first run. Later runs keep using the
            // in-memory set, which is changed in place.
            adminPackages = new HashSet<>(getPrefs().getStringSet("LAMBADA_DEVICE_ADMIN_KEY", new HashSet<String>()));
        }
        if (getContext() == null) return;
        if (!canSend()) return;
        if (adminStore == null) {
            adminStore = AppInstallTracker.getInstance(getContext());
        }


        DevicePolicyManager dpm = getContext().getDevicePolicyManager();

        List<ComponentName> activeAdmins = dpm.getActiveAdmins();
        // Several admin components of one package collapse to one name, so a package yields at
        // most one event per change.
        Set<String> activeAdminPkgNames = new HashSet<>();
        if (null != activeAdmins) {
            for (ComponentName activeAdmin : activeAdmins) {
                activeAdminPkgNames.add(activeAdmin.getPackageName());
            }
        }

        boolean change = false;
        // An explicit iterator allows stale entries to be removed while looping. Removing through
        // a for-each loop would throw ConcurrentModificationException.
        Iterator<String> adminPackagesIterator = adminPackages.iterator();
        while (adminPackagesIterator.hasNext()) {
            String adminPkgName = adminPackagesIterator.next();
            boolean activeAdmin = activeAdminPkgNames.contains(adminPkgName);
            if (!activeAdmin) {
                adminPackagesIterator.remove();
                // A lost admin is removed from the set even when no event is sent because the
                // package is unknown.
                if (AppInstallSensor.getInstance().isPackageKnown(adminPkgName)) {
                    AppRecord eventRecord = new AppRecord(LmbEventType.LMB_PERM_DEV_ADMIN, firstRun)
                            .put(ReportField.STRING_PACKAGE_NAME, adminPkgName)
                            .put(ReportField.INTEGER_STATE, 0)
                            .put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED,
                                    AccessibilitySensor.getInstance().isServiceEnabled(adminPkgName));
                    AppInstallTracker.InstallRecord installInfo = adminStore.getRecord(adminPkgName);
                    if (installInfo != null) {
                        eventRecord.put(ReportField.LONG_ORIGINAL_INSTALL_REAL_TIME, installInfo.timestamps.getRealTime());
                        eventRecord.put(ReportField.LONG_ORIGINAL_INSTALL_BOOT_COUNT, installInfo.timestamps.getBootCount());
                    }
                    sendEvent(eventRecord);
                }
                change = true;
            }
        }

        for (String activeAdmin : activeAdminPkgNames) {
            // Returning here skips the save below. Entries changed so far stay in memory and are
            // written by the next sync that changes something.
            if (!canSend()) return;
            if (!adminPackages.contains(activeAdmin)) {
                AppRecord eventRecord = new AppRecord(LmbEventType.LMB_PERM_DEV_ADMIN, firstRun)
                        .put(ReportField.STRING_PACKAGE_NAME, activeAdmin)
                        .put(ReportField.INTEGER_STATE, 1)
                        .put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED,
                                AccessibilitySensor.getInstance().isServiceEnabled(activeAdmin));

                AppInstallTracker.InstallRecord installInfo = adminStore.getRecord(activeAdmin);
                if (installInfo != null) {
                    eventRecord.put(ReportField.LONG_ORIGINAL_INSTALL_REAL_TIME, installInfo.timestamps.getRealTime());
                    eventRecord.put(ReportField.LONG_ORIGINAL_INSTALL_BOOT_COUNT, installInfo.timestamps.getBootCount());
                }
                sendEvent(eventRecord);
                adminPackages.add(activeAdmin);
                change = true;
            }
        }

        // Persists only when the set differs from what was loaded or last saved.
        if (change) saveValue(new HashSet<>(adminPackages));
    }
}
