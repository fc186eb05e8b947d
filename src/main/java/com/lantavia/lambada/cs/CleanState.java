package com.lantavia.lambada.cs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.cyvaro.CyvaRoConfig;
import app.init.AppInitializer;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;

import cache.CacheEntry;
import cache.CacheListener;

import com.lantavia.lambada.scanner.ScanCache;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.sensors.BaseSensor;
import com.lantavia.lambada.shared.context.AppContext;

import app.util.DeviceState;

import error.reporting.ExceptionReporter;

import jobs.ExistingJobPolicy;
import jobs.JobConstraints;
import jobs.JobManager;
import jobs.NetworkRequirement;
import jobs.OneTimeJob;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import logging.Log2;

/**
 * Singleton tracking the clean state. It is clean only when no installed, non-excluded package
 * lacks a cache entry or has an entry whose isValid() is true.
 */
public class CleanState {
    private static CleanState instance;
    private static final String TAG = Log2.tagFor(CleanState.class);
    private final ScanCache apkCache;
    private final SharedPreferences prefs;
    private final CyvaRoConfig cleanSettings;
    private final JobManager workManager;
    private final DeviceState packageFilter;
    private final CacheChangeListener cacheListener;
    private boolean cleanStateActive = false;
    /**
     * Set by dropCleanState. While true, checkCleanState is skipped and unlocking flag updates are
     * ignored. It is cleared only by RescanWorker, activate and reset.
     */
    private boolean stateLocked = false;

    /**
     * The actual enable/disable toggle for the clean state feature.
     */
    private boolean enabled = false;

    /**
     * The backdoor toggle for the clean state feature. When set to true, keeps the enabled field
     * false.
     */
    private static boolean forceDisabled = false;

    /**
     * Only to be used with the RescanWorker.
     * <p>
     * Holds the queue of package names to be rescanned, or null if all packages should be
     * rescanned.
     */
    private ConcurrentLinkedQueue<String> pendingPackages = new ConcurrentLinkedQueue<String>();

    /**
     * An {@link androidx.work.Worker} implementation to handle a delayed rescan.
     * <p>
     * Rescans the applications in the queue filled by {@link CleanState#scheduleRescan(String)};
     * if the queue is null it will rescan all the installed applications.
     */
    public static class RescanWorker extends Worker {
        private final AppContext sharedContext;

        public RescanWorker(Context context, WorkerParameters params) {
            super(context, params);
            // The app is initialized before AppContext.getInstance, so the context exists when
            // WorkManager builds the worker directly.
            AppInitializer.init(context);
            sharedContext = AppContext.getInstance();
        }

        @Override
        public ListenableWorker.Result doWork() {
            CleanState cs = getInstance(sharedContext);
            // The lock is cleared first so later checkCleanState calls stop being skipped.
            cs.stateLocked = false;
            // The queue is recreated before draining, which also ends the rescan-all mode signalled
            // by null.
            ConcurrentLinkedQueue<String> pending;
            synchronized (cs) {
                pending = cs.pendingPackages;
                cs.pendingPackages = new ConcurrentLinkedQueue<>();
            }
            if (pending != null) {
                String name;
                while ((name = pending.poll()) != null) {
                    cs.apkCache.scheduleUpdate(name, true);
                }
            } else {
                for (String name : AppInstallSensor.getInstance().getInstalledPackages())
                    cs.apkCache.scheduleUpdate(name, true);
            }
            return ListenableWorker.Result.success();
        }
    }

    private CleanState(AppContext ctx) {
        workManager = JobManager.getInstance(ctx);
        apkCache = ScanCache.getInstance(ctx);
        cacheListener = new CacheChangeListener();
        ScanCache.addListener(cacheListener);
        cleanSettings = CyvaRoConfig.getInstance(ctx);
        prefs = ctx.getPreferences("LMB_CLEAN_STATE");
        packageFilter = DeviceState.getInstance();

        // forceDisabled overrides the remote setting.
        if (forceDisabled) {
            enabled = false;
        } else {
            enabled = cleanSettings.isCleanStateEnabled();
        }

        if (enabled) {
            activate();
        }
    }

    /**
     * Leaves pendingPackages null, so a rescan scheduled later covers every package until
     * RescanWorker recreates the queue.
     */
    private void reset() {
        workManager.cancelUnique("Lambada.CleanState.RescanWorker");
        if (pendingPackages != null) {
            pendingPackages.clear();
        }
        pendingPackages = null;
        ScanCache.removeListener(cacheListener);
        cleanStateActive = false;
        stateLocked = false;
    }

    private void activate() {
        cleanStateActive = false;
        stateLocked = false;
        ScanCache.addListener(cacheListener);
        checkCleanState();
    }

    /**
     * Marks the state dirty and locks it, so checkCleanState cannot flip it back to clean before
     * the rescan worker runs.
     */
    private void dropCleanState() {
        if (!enabled) {
            return;
        }
        setCleanFlags(false, true);
        stateLocked = true;
    }

    /**
     * The context is used only on the first call.
     */
    public synchronized static CleanState getInstance(AppContext ctx) {
        if (instance == null) {
            instance = new CleanState(ctx);
        }
        return instance;
    }

    /**
     * True only when the event type is a clean-state trigger and the app is neither a system app
     * nor a Play Store update. A missing config gives false.
     */
    public static boolean isTrustedApp(AppRecord record) {
        CyvaRoConfig cleanStateSettings = CyvaRoConfig.getInstance(
                AppContext.getInstance());
        if (cleanStateSettings == null) {
            return false;
        }
        boolean cleanStateTrigger = cleanStateSettings.getCleanStateTriggers().contains(
                record.getEventType());
        boolean trustedApp =
                cleanStateTrigger && !(record.isSystemApp() || record.isPlayStoreUpdate());
        return trustedApp;
    }

    /**
     * Stores the current time as the time we entered the clean state.
     */
    private void saveCleanTime() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("time_in_clean_state", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Sets the clean state flags while not breaking an eventual lock.
     *
     * @param newCleanState  The new state, either clean or dirty.
     * @param newLockedState The new lock state.
     */
    private void setCleanFlags(boolean newCleanState, boolean newLockedState) {
        // An unlocking call never overrides an existing lock. A locking call always applies.
        if (newLockedState == false && stateLocked) {
            return;
        }

        stateLocked = newLockedState;

        // The entry time is stored only on a dirty-to-clean transition, so repeated clean results
        // keep the original time.
        if (newCleanState != cleanStateActive && newCleanState) {
            saveCleanTime();
        }

        cleanStateActive = newCleanState;
    }

    public boolean intersectsCleanCategories(BaseSensor initiator) {
        Set<LmbEventType> cleanCategories = cleanSettings.getCleanStateTriggers();
        Set<LmbEventType> updateCategories = initiator.getTypes();

        // A missing trigger set means no sensor counts as a clean category.
        if (cleanCategories == null) {
            return false;
        }

        return !Collections.disjoint(cleanCategories, updateCategories);
    }

    public long getCleanDuration() {
        // If the state was never clean, getCleanSince is 0 and this returns the full epoch time.
        return System.currentTimeMillis() - getCleanSince();
    }

    /**
     * Returns the time at which the clean state was last entered, or 0 if it never was.
     * <p>
     * The time is "epoch time", as returned by System#currentTimeMillis()
     *
     * @return the time the clean state was entered, or 0
     */
    private long getCleanSince() {
        return prefs.getLong("time_in_clean_state", 0);
    }

    /**
     * Drops the clean state and schedules a rescan for the given package, or for all packages if
     * the name is {@code null}.
     *
     * @param packageName       The single package to rescan, or {@code null} for an entire rescan.
     */
    public void scheduleRescan(String packageName) {
        if (!enabled) {
            return;
        }

        // Changes to the own package never drop the state.
        if (packageFilter.isOwnPackage(packageName)) {
            return;
        }

        dropCleanState();

        if (packageName == null) {
            apkCache.refreshAll();
            // Null switches RescanWorker to rescanning all installed packages.
            synchronized (this) {
                pendingPackages = null;
            }
        } else {
            apkCache.touch(packageName);
            // In rescan-all mode single packages are not queued, because the full rescan covers
            // them.
            synchronized (this) {
                if (pendingPackages != null)
                    pendingPackages.add(packageName);
            }
        }

        // The delay comes from config in milliseconds. The job waits for a network connection and
        // uses the unique name that reset cancels.
        long timeDelay = cleanSettings.getForcedCleanStateTime();
        JobConstraints constraints = new JobConstraints.Builder().setNetwork(NetworkRequirement.CONNECTED).build();
        OneTimeJob oneTimeWorkRequest = new OneTimeJob.Builder(
                    RescanWorker.class)
                .setConstraints(constraints)
                .setInitialDelay(timeDelay, TimeUnit.MILLISECONDS)
                .build();
        workManager.enqueueUnique(
                "Lambada.CleanState.RescanWorker", ExistingJobPolicy.REPLACE, oneTimeWorkRequest);
    }

    /**
     * Returns the cache entry for the given package.
     * @param packageName       the package to retrieve
     * @param keepInMemory      keep this entry in memory
     * @param triggerUpdate     Should we re-check the clean state if the entry is invalid.
     * @return                  the requested entry, or null if not found
     */
    public CacheEntry queryCache(String packageName, boolean keepInMemory, boolean triggerUpdate) {
        CacheEntry entry = findCache(packageName, keepInMemory);

        // toggleNotified() is called only for an existing entry that is not valid. A recheck
        // follows only if it returns false.
        if (entry != null && !entry.isValid() && !entry.toggleNotified()) {
            if (triggerUpdate) {
                checkCleanState();
            }
        }

        return entry;
    }

    public void checkCleanState() {
        if (!enabled) {
            return;
        }

        if (stateLocked) {
            return;
        }

        if (apkCache == null) {
            ExceptionReporter.report(new Exception("Called setCleanState with null ApkCache instance"));
            return;
        }

        HashSet<String> installed = AppInstallSensor.getInstance().getInstalledPackages();

        // With no installed packages reported, the previous state is kept.
        if (installed.size() == 0)
            return;

        // A missing or flagged entry of a package that is not excluded makes the state dirty
        boolean newCleanState = true;
        for (String packageName : installed) {
            CacheEntry entry = findCache(packageName, /* keepInMemory */ false);

            if ((entry == null || entry.isValid()) && !isExcluded(packageName)) {
                newCleanState = false;
                break;
            }
        }

        // Passing false for the lock keeps any existing lock intact.
        setCleanFlags(newCleanState, false);
    }

    /**
     * Enable or disable the clean state feature, unless it is force disabled.
     * <p>
     * This immediately turns the clean state on and off, filling caches or wiping them accordingly.
     * The force disable flag only affects the way the enabled flag is set.
     *
     * @param state Whether the feature should be enabled
     */
    public void setEnabled(boolean state) {
        // A forced disable turns any request into a disable. An unchanged value is a no-op.
        if (forceDisabled) {
            // forced off
            state = false;
        }

        if (enabled == state) {
            return;
        }

        enabled = state;

        if (state) {
            activate();
        } else {
            reset();
        }
    }

    public void onPackageChanged(String packageName) {
        if (!enabled) {
            return;
        }

        if (apkCache == null) {
            ExceptionReporter.report(
                    new Exception("Called updateCleanState with null ApkCache instance"));
            return;
        }

        // With triggerUpdate set, this may already run checkCleanState.
        CacheEntry entry = queryCache(
                packageName, /* keepInMemory */ false, /* triggerUpdate */ true);

        if (entry == null) {
            ExceptionReporter.report(new Exception("No cache for package: " + packageName));
            return;
        }

        // A valid entry of a non-excluded package makes the state dirty at once, without locking
        // it.
        if (entry.isValid() && !isExcluded(packageName)) {
            setCleanFlags(false, false);
            return;
        }

        // Otherwise the state is re-evaluated only while dirty, since an already clean state has
        // nothing to gain.
        if (!cleanStateActive) {
            checkCleanState();
        }
    }

    private boolean isExcluded(String packageName) {
        return packageFilter.isOwnPackage(packageName) || packageFilter.isInstalledPackage(packageName);
    }

    /**
     * Query {@link ScanCache} for an entry index by given package name.
     *
     * @param packageName       target package name
     * @param keepInMemory      retain the entry in memory
     * @return Returns the entry object or null when not found
     */
    public CacheEntry findCache(String packageName, boolean keepInMemory) {
        return apkCache.lookup(packageName, keepInMemory);
    }

    public int getCacheSize() {
        return apkCache.size();
    }

    public boolean isCleanNow() {
        return enabled && cleanStateActive;
    }

    /**
     * An inner class, so callbacks reach this instance's onPackageChanged.
     */
    private class CacheChangeListener implements CacheListener {
        @Override
        public void accept(String packageName) {
            onPackageChanged(packageName);
        }
    }
}
