/*
 * Tracks which requested permissions each installed package has been granted and reports grants
 * and revocations to a Listener. scanInstalledPackages fills the per-package cache once, and
 * addToPermissionList refreshes a single package. checkPermissionChanges then rescans packages,
 * compares their grant flags with the cache, swaps in updated sets, and emits an AppRecord for
 * each change whose permission passes config.isTrustedPackage. Alongside this, it keeps a set of
 * packages holding SEND_SMS or WRITE_SMS under smsLock and exports that set as JSON.
 */
package app.permissions;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import app.lambada2.AppVersion;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.util.DeviceState;

import com.lantavia.lambada.sensors.AccessibilitySensor;
import com.lantavia.lambada.sensors.AppPermissionSensor;
import com.lantavia.lambada.shared.context.AppContext;

import error.reporting.ExceptionReporter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

import logging.Log2;

public class PermissionMonitor {
    private static final String TAG = Log2.getTag(PermissionMonitor.class);
    private static PermissionMonitor instance = null;
    /**
     * Static, so only one checkPermissionChanges run proceeds at a time. A second caller returns
     * at once through tryLock.
     */
    private static final ReentrantLock permissionLock = new ReentrantLock();
    /**
     * Guards smsPackages, which is a plain HashSet.
     */
    private static final Object smsLock = new Object();
    /**
     * getPermissions hands out these sets directly, so checkPermissionChanges replaces them with
     * updated copies instead of editing them in place.
     */
    private final ConcurrentHashMap<String, HashSet<String>> permissionsByPackage = new ConcurrentHashMap<>();
    /**
     * Holds packages granted SEND_SMS or WRITE_SMS, minus exempt and excluded ones. It is read and
     * written only under smsLock.
     */
    private final HashSet<String> smsPackages = new HashSet<>();
    /**
     * These packages are never added to smsPackages, even when they hold SMS permissions.
     */
    private static final Set<String> excludedPackages = new HashSet<>(Arrays.asList(
            "com.samsung.android.geargplugin",
            "com.samsung.android.app.watchmanager",
            "com.sec.android.easyMover",
            "com.samsung.android.app.simplesharing",
            "com.samsung.android.neatplugin",
            "com.garmin.android.apps.connectmobile",
            "com.google.android.wearable.app",
            "com.samsung.android.waterplugin"
    ));

    private final PackageManager packageManager;
    private final DeviceState config;

    private PermissionMonitor(AppContext tc) {
        packageManager = tc.getPackageManager();
        config = DeviceState.getInstance();
    }

    /**
     * Index i of permissions pairs with index i of requestedPermissionsFlags, so callers pass
     * pkgInfo.requestedPermissions itself. Example: requested [A, B] with only A flagged granted
     * gives {A}. A is also dropped if getPermissionInfo cannot find it.
     */
    private HashSet<String> getGrantedPermissions(PackageInfo pkgInfo, String[] permissions) {
        HashSet<String> activePermissions = new HashSet<>();

        for (int i = 0; i < permissions.length; i++) {
            String permName = permissions[i];
            // Permissions not defined on the device are skipped.
            try {
                PermissionInfo permInfo = packageManager.getPermissionInfo(permName, 0);
                int protectionLevel = permInfo.protectionLevel;
            } catch (PackageManager.NameNotFoundException ignored) {
                continue;
            }
            boolean granted = ((pkgInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0);
            if (granted) {
                activePermissions.add(permName);
            }
        }

        return activePermissions;
    }

    /**
     * Synchronized so that concurrent first calls share one instance. The first caller's context
     * is kept.
     */
    public static synchronized PermissionMonitor getInstance(AppContext tc) {
        if (null == instance) {
            instance = new PermissionMonitor(tc);
        }
        return instance;
    }

    private void updateSmsPackage(String packageName, HashSet<String> permissions) {
        // A null name throws NullPointerException. A null permissions set counts as having no SMS
        // permission.
        Objects.requireNonNull(packageName);
        boolean hasSmsPermission = permissions != null &&
                (permissions.contains("android.permission.SEND_SMS") || permissions.contains("android.permission.WRITE_SMS"));

        // When config.isInstalledPackage returns true for the name, smsPackages is left untouched.
        // Otherwise a package with SMS permission is added unless exempt or excluded, and one
        // without it is removed; removing an absent name is harmless.
        if (!config.isInstalledPackage(packageName)) {
            if (hasSmsPermission) {
                synchronized (smsLock) {
                    if (!AppVersion.isExemptPackage(packageName) &&
                            !excludedPackages.contains(packageName)) {
                        smsPackages.add(packageName);
                    }
                }
            } else {
                synchronized (smsLock) {
                    smsPackages.remove(packageName);
                }
            }
        }
    }

    /**
     * Failures, including an unknown package name, are reported and swallowed. A package that
     * requests no permissions returns early and keeps any earlier cache entry.
     */
    public void addToPermissionList(AppContext tc, String packageName) {
        if (tc == null) {
            ExceptionReporter.report(new Exception("addToPermissionList called with null context"));
            return;
        }

        PackageManager pm = tc.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = pkgInfo.requestedPermissions;
            if (permissions == null || permissions.length == 0) {
                return;
            }

            HashSet<String> activePermissions = getGrantedPermissions(pkgInfo, permissions);
            updateSmsPackage(packageName, activePermissions);
            // put replaces the whole set, so a reader holding the old set keeps a consistent
            // snapshot.
            permissionsByPackage.put(packageName, activePermissions);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Runs only while the cache is empty. An earlier addToPermissionList call that stored one
     * entry therefore makes this skip the full scan.
     */
    public synchronized void scanInstalledPackages() {
        if (packageManager == null || permissionsByPackage.size() != 0) {
            return;
        }

        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo info : packages) {
            String[] permissions = info.requestedPermissions;
            // Unlike addToPermissionList, a package with an empty request array is still stored,
            // with an empty set.
            if (permissions == null) {
                continue;
            }

            HashSet<String> activePermissions = getGrantedPermissions(info, permissions);
            updateSmsPackage(info.packageName, activePermissions);
            permissionsByPackage.put(info.packageName, activePermissions);
        }
    }

    /**
     * Triggers the one-time scan first. Returns null for packages never cached, such as ones
     * installed after the scan and not passed to addToPermissionList.
     */
    public Set<String> getPermissions(String packageName) {
        scanInstalledPackages();
        return permissionsByPackage.get(packageName);
    }

    public JSONArray getSmsPackagesJson() {
        synchronized (smsLock) {
            // An empty set yields null rather than an empty array, so callers must check for null.
            if (smsPackages.size() == 0) {
                return null;
            }

            return new JSONArray(smsPackages);
        }
    }

    public void checkPermissionChanges(AppPermissionSensor sensor, Listener listener) {
        // The sensor guard, the low-memory guard and a lost tryLock each return without calling
        // onFinished.
        if (!sensor.canSend()) {
            return;
        }

        if (config.isLowMemory()) {
            return;
        }

        if (!permissionLock.tryLock()) {
            return;
        }

        if (null == packageManager) {
            // A missing PackageManager clears the singleton, so the next getInstance builds a
            // fresh one. The lock is released even if onFinished throws.
            instance = null;
            try {
                listener.onFinished();
            } finally {
                permissionLock.unlock();
            }
            return;
        }

        try {
            List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            for (PackageInfo info : packages) {
                // Returning mid-scan still releases the lock through finally. Packages not yet
                // reached wait for the next run.
                if (!sensor.canSend()) {
                    return;
                }

                String[] permissionArray = info.requestedPermissions;
                if (permissionArray == null) {
                    continue;
                }

                String packageName = info.packageName;
                HashSet<String> permissions = permissionsByPackage.get(packageName);

                // canSend is rechecked for each permission, so a run can stop partway through a
                // package's list. Changes applied before that point stay in the cache.
                for (int i = 0; i < permissionArray.length && sensor.canSend(); i++) {
                    String permission = permissionArray[i];
                    boolean granted = ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0);

                    // Packages missing from the cache are not compared. They only reach
                    // updateSmsPackage with null, which counts as having no SMS permission.
                    if (null == permissions) {
                        continue;
                    }

                    // Worked case: with cache {A}, A revoked and B granted gives {B}. That
                    // produces a state-1 record for B and a state-0 record for A, each only if
                    // isTrustedPackage accepts that permission.
                    if (!permissions.contains(permission) && granted) {
                        permissions = new HashSet<>(permissions);
                        permissions.add(permission);
                        permissionsByPackage.put(packageName, permissions);
                        if (config.isTrustedPackage(permission)) {
                            listener.onEvent(new AppRecord(LmbEventType.LMB_PERM_APP)
                                    .put(ReportField.STRING_PACKAGE_NAME, packageName)
                                    .put(ReportField.STRING_PERMISSION, permission)
                                    .put(ReportField.INTEGER_STATE, 1)
                                    .put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED,
                                            AccessibilitySensor.getInstance().isServiceEnabled(packageName)));
                        }
                    } else if (permissions.contains(permission) && !granted) {
                        permissions = new HashSet<>(permissions);
                        permissions.remove(permission);
                        permissionsByPackage.put(packageName, permissions);
                        if (config.isTrustedPackage(permission)) {
                            listener.onEvent(new AppRecord(LmbEventType.LMB_PERM_APP)
                                    .put(ReportField.STRING_PACKAGE_NAME, packageName)
                                    .put(ReportField.STRING_PERMISSION, permission)
                                    .put(ReportField.INTEGER_STATE, 0)
                                    .put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED,
                                            AccessibilitySensor.getInstance().isServiceEnabled(packageName)));
                        }
                    }
                }
                // Receives the updated set, so SMS permissions gained or lost change smsPackages
                // in the same pass.
                updateSmsPackage(packageName, permissions);
            }
        } finally {
            permissionLock.unlock();
        }
    }

    /**
     * onFinished is called only when no PackageManager is available. onEvent receives one record
     * per reported change.
     */
    public interface Listener {
        void onFinished();

        void onEvent(AppRecord appRecord);
    }
}
