/*
 * Reports app installs, updates and uninstalls as telemetry records. apply resets the in-memory
 * package set and the label-to-package map, binds the backing stores, starts an
 * InstalledScanThread, and registers a PackageChangeReceiver whose broadcasts are delivered on a
 * dedicated handler thread. The scan sends an install record for each installed package not marked
 * as own by the device state, then sends an uninstall record for each package that PackageStore
 * still holds but the scan did not find. Each broadcast starts a worker thread that calls
 * handleInstall or handleUninstall, and removals end in forgetPackage, which clears the package
 * from every store. The stores stay null until apply runs, so apply must come before any scan or
 * broadcast handling.
 */
package com.lantavia.lambada.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.lantavia.lambada.cs.CleanState;
import com.lantavia.lambada.scanner.ScanCache;
import com.lantavia.lambada.shared.context.AppContext;
import accessibility.handlers.UnknownSourcesDetector;
import app.mivinor.CloudEventManager;
import exceptions.ExceptionList;
import app.init.AppInitializer;
import logging.Log2;
import monitor.ForegroundTracker;
import app.packages.AppInfoCache;
import app.packages.PackageLabels;
import app.packages.PackageUtils;
import app.permissions.PermissionMonitor;
import error.reporting.ExceptionReporter;
import stats.foreground.AppInstallTracker;
import stats.foreground.PackageStore;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.util.DeviceState;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

import static app.telemetry.LmbEventType.LMB_GLOBAL_APP_INSTALL;
import static app.telemetry.LmbEventType.LMB_GLOBAL_APP_UNINSTALL;
import static app.telemetry.LmbEventType.LMB_GLOBAL_APP_UPDATE;
import static app.telemetry.ReportField.ARRAY_PERMISSIONS;
import static app.telemetry.ReportField.LONG_FILE_OPEN_TIME;
import static app.telemetry.ReportField.LONG_INSTALL_AGE;
import static app.telemetry.ReportField.LONG_INSTALL_TIME;
import static app.telemetry.ReportField.LONG_ORIGINAL_INSTALL_BOOT_COUNT;
import static app.telemetry.ReportField.LONG_ORIGINAL_INSTALL_REAL_TIME;
import static app.telemetry.ReportField.LONG_TIME_SINCE_LAST_INSTALL_FROM_UNKNOWN_SOURCES_PROMPT;
import static app.telemetry.ReportField.LONG_UPDATE_AGE;
import static app.telemetry.ReportField.LONG_UPDATE_TIME;
import static app.telemetry.ReportField.STRING_ACCESSIBILITY_LABEL;
import static app.telemetry.ReportField.STRING_APPLICATION_LABEL;
import static app.telemetry.ReportField.STRING_FILE_PATH;
import static app.telemetry.ReportField.STRING_INSTALL_SOURCE_LEGACY;
import static app.telemetry.ReportField.STRING_INSTALL_SOURCE_MD5_LEGACY;
import static app.telemetry.ReportField.STRING_ORIGINAL_INSTALL_SOURCE;
import static app.telemetry.ReportField.STRING_PACKAGE_NAME;

/**
 * This sensor reacts to
 * <br>- android.intent.action.PACKAGE_ADDED
 * <br>- android.intent.action.PACKAGE_INSTALL
 * <br>- android.intent.action.PACKAGE_REMOVED
 * <br>- android.intent.action.UNINSTALL_PACKAGE
 * <p>
 * and generates {@link LmbEventType#LMB_GLOBAL_APP_INSTALL},
 * {@link LmbEventType#LMB_GLOBAL_APP_UPDATE} or {@link LmbEventType#LMB_GLOBAL_APP_UNINSTALL}
 * events.
 */
public class AppInstallSensor extends BaseSensor {

    private static final String TAG9 = Log2.getTag(AppInstallSensor.class);

    private static AppInstallSensor instance;

    /**
     * Guards every read and write of installedPackages; the constructor runs once per process
     * through the singleton, so a static lock covers the one instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile because apply swaps in a new set rather than clearing it; changes to the set itself
     * are made only while holding LOCK.
     */
    private volatile HashSet<String> installedPackages = new HashSet<>();

    /**
     * These stores stay null until apply binds them, and the scan and broadcast paths dereference
     * them without checks.
     */
    private AppInstallTracker installRecords;
    private CloudEventManager lifecycleTracker;
    private ExceptionList packageEventStore;

    private PackageStore appDataStore;
    private DeviceState fileStore;
    private ScanCache scanner = null;
    /**
     * Maps an app label to the package names seen with that label; recordInstaller and
     * removeInstaller always put a new list copy instead of editing the stored list.
     */
    private volatile ConcurrentHashMap<String, List<String>> installerMap = new ConcurrentHashMap<>();

    private PackageChangeReceiver packageChangeReceiver;

    /**
     * Looper used for handling package install intents in the background
     */
    private Looper handlerLooper;

    /**
     * Builds a JSON array of the package's permission names from PermissionMonitor. A null or
     * empty permission set gives an empty array, and if canSend turns false partway the names
     * gathered so far are returned. An exception is reported and the partial array is returned.
     */
    private JSONArray getPermissionsArray(AppContext ctx, String packageName) {
        JSONArray perms = new JSONArray();

        Set<String> permSet = PermissionMonitor.getInstance(ctx).getPermissions(packageName);
        if (permSet != null && permSet.size() != 0) {
            try {
                for (String perm : permSet) {
                    if (!canSend()) {
                        return perms;
                    }
                    perms.put(perm);
                }
            } catch (Exception ex) {
                ExceptionReporter.report(ex);
            }
        }
        return perms;
    }

    /**
     * Lazily creates the single instance; the lock is the class object, so concurrent first calls
     * build only one sensor.
     */
    public static synchronized AppInstallSensor getInstance() {
        if (instance == null) {
            instance = new AppInstallSensor();
        }

        return instance;
    }

    /**
     * Registers the three event types this sensor can emit with the base sensor.
     */
    private AppInstallSensor() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_GLOBAL_APP_INSTALL,
                                          LmbEventType.LMB_GLOBAL_APP_UPDATE,
                                          LmbEventType.LMB_GLOBAL_APP_UNINSTALL)));
    }

    /**
     * One-shot background thread started by apply that first reports installed packages and then
     * reports those that have gone, with every record stamped with the time taken at the start of
     * run.
     */
    private class InstalledScanThread extends Thread {
        private final AppContext ctx;
        private long startTime;
        private long startElapsed;

        InstalledScanThread(AppContext ctx) {
            this.ctx = ctx;
        }

        /**
         * Returns the names of non-own packages it saw, which removeStale uses as the current
         * install set. fileStore is fetched lazily because this thread can run before other code
         * sets it.
         */
        private Set<String> scanInstalled() {
            if (fileStore == null) {
                fileStore = DeviceState.getInstance();
            }

            PackageManager pm = ctx.getPackageManager();
            List<PackageInfo> installed = pm.getInstalledPackages(0);
            Set<String> installedPkgNames = new HashSet<>();
            // Stops before any per-package work when sending is disallowed, returning an empty
            // set.
            if (!canSend()) {
                return installedPkgNames;
            }

            // Holds only the packages whose install record was sent; installedPkgNames can also
            // hold a package whose processing stopped at the canSend check below.
            HashSet<String> pkgs = new HashSet<>();
            for (PackageInfo pkg : installed) {
                String pkgName = pkg.packageName;
                // Null or empty package names are skipped entirely, so they reach neither the
                // records nor the returned set.
                if (pkgName != null && pkgName.length() != 0) {
                    // skip packages the device state already tracks
                    if (fileStore.isOwnPackage(pkgName)) {
                        continue;
                    }

                    installedPkgNames.add(pkgName);
                    String installerPackage = PackageUtils.getInstallerPackage(pm, pkgName);
                    PackageLabels labels = PackageUtils.getAppDetails(pm, pkgName);
                    // On low memory the permissions list is left out and the record carries null
                    // for ARRAY_PERMISSIONS.
                    JSONArray permissions = !fileStore.isLowMemory() ?
                            getPermissionsArray(ctx, pkgName) : null;
                    if (!canSend()) {
                        return installedPkgNames;
                    }

                    scanner.update(pkgName, false);
                    AppInfoCache.getInstance().loadInfo(pm, pkgName, false);

                    // All records from one scan share startTime and startElapsed, so they carry
                    // the scan start rather than the moment each package was handled.
                    AppRecord rec = new AppRecord(LMB_GLOBAL_APP_INSTALL, true, startTime, startElapsed)
                            .put(STRING_PACKAGE_NAME, pkgName)
                            .put(STRING_INSTALL_SOURCE_LEGACY, installerPackage)
                            .put(STRING_INSTALL_SOURCE_MD5_LEGACY, PackageUtils.getScannerName(ctx, installerPackage))
                            .put(STRING_APPLICATION_LABEL, labels.mAppLabel)
                            .put(STRING_ACCESSIBILITY_LABEL, labels.mServiceLabel)
                            .put(ARRAY_PERMISSIONS, permissions);
                    sendEvent(rec);
                    pkgs.add(pkgName);
                    // Indexes the package under its app label so getInstallers can later look it
                    // up by label.
                    recordInstaller(labels.mAppLabel, pkgName);
                    installRecords.addRecord(ctx, pkg, installerPackage, false);
                }
            }

            // Merged into installedPackages in one locked step after the loop, so readers never
            // see a half-filled scan.
            synchronized (LOCK) {
                installedPackages.addAll(pkgs);
            }

            return installedPkgNames;
        }

        /**
         * Runs after scanInstalled; the first updatePackages call passes the uninstall code with
         * null, and the second passes the install code with the current set. Each name in the list
         * the second call returns gets an uninstall record and is then forgotten.
         */
        private void removeStale(Set<String> installed) {
            if (!canSend()) {
                return;
            }
            appDataStore.updatePackages(LMB_GLOBAL_APP_UNINSTALL.getCode(), null);

            List<String> uninstalled = appDataStore
                    .updatePackages(LMB_GLOBAL_APP_INSTALL.getCode(), installed);
            for (String u : uninstalled) {
                if (!canSend()) {
                    return;
                }
                AppInfoCache.getInstance().removeInfo(u);

                AppRecord rec = new AppRecord(LMB_GLOBAL_APP_UNINSTALL, true, startTime, startElapsed)
                        .put(STRING_PACKAGE_NAME, u);
                // Times and ages are added only when an install record exists; an age is now minus
                // the stored time, so an install at 1,000 ms read at 61,000 ms gives
                // LONG_INSTALL_AGE 60,000.
                AppInstallTracker.InstallRecord recs = installRecords.getRecord(u);
                if (recs != null) {
                    long now = System.currentTimeMillis();
                    long installTime = recs.timestamps.getInstallTime();
                    long updateTime = recs.timestamps.getUpdateTime();
                    rec.put(LONG_INSTALL_TIME, installTime);
                    rec.put(LONG_UPDATE_TIME, updateTime);
                    rec.put(LONG_INSTALL_AGE, now - installTime);
                    rec.put(LONG_UPDATE_AGE, now - updateTime);
                }

                sendEvent(rec);
                // Called after sendEvent because forgetPackage deletes the install record that the
                // lookup above reads.
                forgetPackage(u);
            }
        }

        @Override
        public void run() {
            // Captured once so the scan and stale-removal records share one wall-clock time and
            // one elapsed time.
            startTime = System.currentTimeMillis();
            startElapsed = SystemClock.elapsedRealtime();
            removeStale(scanInstalled());
        }
    }

    /**
     * Broadcasts arrive on the handler thread set up in apply; onReceive only captures the action
     * and the receipt time, then hands the work to a fresh thread so the handler thread is not
     * held up by package lookups.
     */
    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            // make sure the library is initialized before handling the intent
            AppInitializer.init(ctx);
            // Fetched only after AppInitializer.init so the shared context exists when the worker
            // thread uses it.
            final AppContext appContext = AppContext.getInstance();

            final String action = intent.getAction();
            // Taken at receipt, so records report when the broadcast arrived rather than when the
            // worker thread got to it.
            final long timestamp = System.currentTimeMillis();
            final long elapsed = SystemClock.elapsedRealtime();

            // A new thread per broadcast means two changes arriving close together can be handled
            // in either order.
            new Thread() {
                @Override
                public void run() {
                    // ADDED and INSTALL go to handleInstall, REMOVED and UNINSTALL_PACKAGE go to
                    // handleUninstall, and any other action is ignored.
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                            || Intent.ACTION_PACKAGE_INSTALL.equals(action)) {
                        PackageManager packageManager = appContext.getPackageManager();
                        handleInstall(appContext, packageManager, intent, timestamp, elapsed);
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                            || Intent.ACTION_UNINSTALL_PACKAGE.equals(action)) {
                        handleUninstall(appContext, intent, timestamp, elapsed);
                    }
                }
            }.start();
        }
    }

    /**
     * The package name is the scheme-specific part of the data URI, so "package:com.example.app"
     * gives "com.example.app". A missing URI or name is reported as a NullPointerException and the
     * broadcast is dropped. The name is added to installedPackages before any other work.
     */
    private void handleInstall(AppContext ctx, PackageManager pm,
                               Intent intent, long timestamp, long elapsed) {
        Uri uri = intent.getData();
        if (uri == null) {
            ExceptionReporter.report(new NullPointerException());
            return;
        }
        String pkgName = uri.getSchemeSpecificPart();

        if (pkgName == null) {
            ExceptionReporter.report(new NullPointerException());
            return;
        }

        synchronized (LOCK) {
            installedPackages.add(pkgName);
        }

        boolean install = true;
        String installerPackage = PackageUtils.getInstallerPackage(pm, pkgName);

        LmbEventType type = LMB_GLOBAL_APP_INSTALL;
        // A replacing intent makes this an update: the type becomes LMB_GLOBAL_APP_UPDATE and the
        // cached scanner and lifecycle entries for the package are dropped.
        if (PackageUtils.isReplacing(intent)) {
            type = LMB_GLOBAL_APP_UPDATE;
            install = false;

            if (scanner != null) {
                scanner.invalidate(pkgName);
            }
            lifecycleTracker.forgetFile(pkgName);
        }

        if (fileStore == null) {
            fileStore = DeviceState.getInstance();
        }
        // System apps are added to the device state's known packages.
        if (PackageUtils.isSystemApp(pm, pkgName)) {
            fileStore.addKnownPackage(pkgName);
        }

        // The package is added to PermissionMonitor first so that getPermissionsArray can find its
        // permissions.
        PermissionMonitor.getInstance(ctx).addToPermissionList(ctx, pkgName);
        JSONArray permissions = !fileStore.isLowMemory() ? getPermissionsArray(ctx, pkgName) : null;

        scanner.update(pkgName, false);
        PackageLabels labels = PackageUtils.getAppDetails(pm, pkgName);

        AppRecord rec = new AppRecord(type, timestamp, elapsed)
                .put(STRING_PACKAGE_NAME, pkgName)
                .put(STRING_INSTALL_SOURCE_LEGACY, installerPackage)
                .put(STRING_INSTALL_SOURCE_MD5_LEGACY, PackageUtils.getScannerName(ctx, installerPackage))
                .put(STRING_APPLICATION_LABEL, labels.mAppLabel)
                .put(STRING_ACCESSIBILITY_LABEL, labels.mServiceLabel)
                .put(ARRAY_PERMISSIONS, permissions);

        // For updates only, the original install source, real time and boot count are copied from
        // the earlier install record when one exists.
        if (!install) {
            AppInstallTracker.InstallRecord installRecord = installRecords.getRecord(pkgName);
            if (installRecord != null) {
                rec.put(STRING_ORIGINAL_INSTALL_SOURCE, installRecord.installSource);
                rec.put(LONG_ORIGINAL_INSTALL_REAL_TIME, installRecord.timestamps.getRealTime());
                rec.put(LONG_ORIGINAL_INSTALL_BOOT_COUNT, installRecord.timestamps.getBootCount());
            }
        }

        // When the installer is not a known store, the record also gets the last APK path and open
        // time from FileSystemSensor, up to three recent foreground packages, and the time since
        // the last unknown-sources prompt.
        if (!PackageUtils.isKnownStore(installerPackage)) {
            Pair fileOpenInfo = FileSystemSensor.getInstance().getLastApk();
            if (fileOpenInfo != null) {
                rec.put(STRING_FILE_PATH, fileOpenInfo.first);
                rec.put(LONG_FILE_OPEN_TIME, fileOpenInfo.second);
            }

            JSONArray fgHistory = ForegroundTracker.getInstance().getLastForegroundPackages(3);
            // The foreground history is added only when it is non-empty.
            if (fgHistory.length() > 0) {
                rec.put(ReportField.ARRAY_LAST_FOREGROUND_PACKAGES, fgHistory);
            }

            rec.put(LONG_TIME_SINCE_LAST_INSTALL_FROM_UNKNOWN_SOURCES_PROMPT,
                    UnknownSourcesDetector.getMsSinceLastPrompt());

        }

        // Preload label and service info
        AppInfoCache.getInstance().loadInfo(pm, pkgName, install);

        // Sent before the install record is updated, so an update record carries the original
        // install data read above rather than this new install.
        sendEvent(rec);
        recordInstaller(labels.mAppLabel, pkgName);

        // The tracker is given fresh PackageInfo; if the package has been removed in the meantime,
        // the NameNotFoundException is reported and no record is added.
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, 0);
            if (pi != null) {
                installRecords.addRecord(ctx, pi, installerPackage, true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Any exception here is reported rather than thrown, so one bad broadcast does not end the
     * worker thread with an uncaught error.
     */
    private void handleUninstall(AppContext ctx, Intent intent, long timestamp, long elapsed) {
        try {
            Uri uri = intent.getData();
            if (uri == null) {
                ExceptionReporter.report(new NullPointerException());
                return;
            }

            // Replacing removals are skipped here; the matching add is reported as an update by
            // handleInstall.
            if (PackageUtils.isReplacing(intent)) {
                return;
            }

            String pkgName = uri.getSchemeSpecificPart();
            AppRecord rec = new AppRecord(LMB_GLOBAL_APP_UNINSTALL, timestamp, elapsed)
                    .put(STRING_PACKAGE_NAME, pkgName);
            rec.fillPackageInfo(ctx);

            // The install times are read before forgetPackage, which removes the install record.
            AppInstallTracker.InstallRecord recs = installRecords.getRecord(pkgName);
            if (recs != null) {
                long now = System.currentTimeMillis();
                long installTime = recs.timestamps.getInstallTime();
                long updateTime = recs.timestamps.getUpdateTime();
                rec.put(LONG_INSTALL_TIME, installTime);
                rec.put(LONG_UPDATE_TIME, updateTime);
                rec.put(LONG_INSTALL_AGE, now - installTime);
                rec.put(LONG_UPDATE_AGE, now - updateTime);
            }

            sendEvent(rec);
            AppInfoCache.getInstance().removeInfo(pkgName);
            forgetPackage(pkgName);
            // Called last so the clean-state check runs after every store has dropped the package.
            CleanState.getInstance(ctx).checkCleanState();
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Removes the package from installedPackages while holding LOCK, then from the device state,
     * installer map, install tracker, scanner cache, package store, lifecycle tracker and
     * exception list. The scanner is null-checked because it is null before apply.
     */
    private void forgetPackage(String pkgName) {
        synchronized (LOCK) {
            installedPackages.remove(pkgName);
        }

        if (fileStore == null) {
            fileStore = DeviceState.getInstance();
        }
        fileStore.forgetPackage(pkgName);
        removeInstaller(pkgName);
        installRecords.removeRecord(pkgName);
        if (scanner != null) {
            scanner.invalidate(pkgName);
        }
        appDataStore.removePackage(pkgName);
        lifecycleTracker.forgetFile(pkgName);
        packageEventStore.remove(pkgName);
    }

    /**
     * A null label or package name is ignored. Otherwise the stored list is copied, the name is
     * appended if it is not already there, and the copy is put back: "Foo"→[a] plus b gives [a,
     * b], and adding a again leaves [a, b].
     */
    void recordInstaller(String label, String packageName) {
        if (label == null || packageName == null) {
            return;
        }

        if (installerMap.containsKey(label)) {
            List<String> list = installerMap.get(label);
            List<String> tempList = null;

            if (list != null) {
                tempList = new ArrayList<>(list);
            }

            if (tempList != null) {
                if (!tempList.contains(packageName)) {
                    tempList.add(packageName);
                }
            } else {
                tempList = new ArrayList<>(Collections.singletonList(packageName));
            }

            installerMap.put(label, tempList);
        } else {
            installerMap.put(label, new ArrayList<>(Collections.singletonList(packageName)));
        }
    }

    public boolean hasInstalledPackages() {
        synchronized (LOCK) {
            return installedPackages.size() > 0;
        }
    }

    /**
     * Returns a copy taken under LOCK, so callers can iterate it without holding the lock.
     */
    public HashSet<String> getInstalledPackages() {
        synchronized (LOCK) {
            return new HashSet<>(installedPackages);
        }
    }

    /**
     * A package counts as known if this sensor has recorded it or if the device state marks it as
     * own.
     */
    public boolean isPackageKnown(String pkgName) {
        synchronized (LOCK) {
            if (fileStore == null) {
                fileStore = DeviceState.getInstance();
            }

            return installedPackages.contains(pkgName) || fileStore.isOwnPackage(pkgName);
        }
    }

    /**
     * Removes the package from the first label list that holds it, then stops, so only that one
     * label is updated. A list of several names is replaced by a copy without the name, as
     * "Foo"→[a, b] minus a gives [b]; a single-entry list drops the label, as "Foo"→[a] removes
     * "Foo". Changing a ConcurrentHashMap while iterating its key set does not throw.
     */
    void removeInstaller(String packageName) {
        if (packageName == null) {
            return;
        }

        Set<String> labels = ((AbstractMap<String, List<String>>) installerMap).keySet();

        for (String label : labels) {

            List<String> packagesList = installerMap.get(label);

            if (packagesList != null && packagesList.contains(packageName)) {
                if (packagesList.size() > 1) {
                    List<String> tempList = new ArrayList<>(packagesList);
                    tempList.remove(packageName);
                    installerMap.put(label, tempList);
                } else {
                    installerMap.remove(label);
                }

                break;
            }
        }
    }

    /**
     * Returns null for a null or unknown label or an empty list; otherwise returns a JSON array
     * built from the stored list.
     */
    public JSONArray getInstallers(String label) {
        if (label == null) {
            return null;
        }

        List<String> list = installerMap.get(label);
        return list != null && list.size() != 0 ? new JSONArray(list) : null;
    }

    /**
     * Order matters: state is reset and the stores, including the scanner, are bound before the
     * scan thread starts, because the scan uses them. The receiver is registered last, so
     * broadcasts can be handled while the scan is still running.
     */
    @Override
    public synchronized void apply(AppContext ctx) {
        synchronized (LOCK) {
            installedPackages = new HashSet<>();
        }
        fileStore = DeviceState.getInstance();
        installerMap = new ConcurrentHashMap<>();

        appDataStore = PackageStore.getInstance(ctx);
        installRecords = AppInstallTracker.getInstance(ctx);
        lifecycleTracker = CloudEventManager.getInstance(ctx);
        packageEventStore = ExceptionList.getInstance(ctx);

        scanner = ScanCache.getInstance(ctx);
        scanInstalledApps(ctx);

        IntentFilter appInstallUninstallFilter = new IntentFilter();
        appInstallUninstallFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appInstallUninstallFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        appInstallUninstallFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appInstallUninstallFilter.addAction(Intent.ACTION_UNINSTALL_PACKAGE);
        appInstallUninstallFilter.addDataScheme("package");
        packageChangeReceiver = new PackageChangeReceiver();

        // Gives the receiver its own looper so onReceive runs off the main thread; revert quits
        // this looper.
        HandlerThread handlerThread = new HandlerThread("LAMBADA_APP_INSTALL_SENSOR_HANDLER_THREAD");
        handlerThread.start();
        handlerLooper = handlerThread.getLooper();
        Handler handler = new Handler(handlerLooper);

        // Deliver the package broadcasts on the background looper
        ctx.registerReceiver(packageChangeReceiver, appInstallUninstallFilter, null, handler);
    }

    /**
     * A failed unregister, such as when apply never ran, is logged and reported and does not stop
     * the looper from being quit. The stores and in-memory sets are left as they are.
     */
    @Override
    public void revert(AppContext ctx) {
        try {
            ctx.unregisterReceiver(packageChangeReceiver);
        } catch (Exception e) {
            Log2.error(TAG9, "Failed unregistering appInstallUninstallReceiver: " + e.getMessage());
            ExceptionReporter.report(e);
        }

        packageChangeReceiver = null;

        // Quit the background Looper used by the handler
        if (handlerLooper != null) {
            handlerLooper.quit();
        }
        handlerLooper = null;
    }

    /**
     * Starts the scan and returns at once; the scan results arrive later through sendEvent.
     */
    private void scanInstalledApps(AppContext ctx) {
        InstalledScanThread runner = new InstalledScanThread(ctx);
        runner.start();
    }
}
