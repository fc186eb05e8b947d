/*
 * Caches one scan verdict per package in memory and mirrors each entry into CacheStore. lookup
 * returns the cached entry and, when the entry is missing (with forceCheck) or needs a retry,
 * queues update on a shared thread pool. update scans the APK with FalxScanManager, posts the
 * result to the cloud through MelnoRex, and storeResult saves the returned action and ttl before
 * notifying listeners. A static read-write lock keeps the map and the store changing together:
 * writers take the write lock and readEntry takes the read lock. Per-package locks used with
 * tryLock let only one update run for a package at a time.
 */
package com.lantavia.lambada.scanner;

import com.ssd.android.vipre.R;

import com.lantavia.lambada.scanner.falx.FalxScanManager;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.shared.cloudcom.InternetConnectionException;
import com.lantavia.lambada.shared.context.AppContext;

import app.mivinor.ControlCloudSender;
import app.lambada2.AppVersion;
import app.lambada2.LambadaManager;
import app.util.DeviceState;
import cache.CacheEntry;
import cache.CacheListener;
import melnorex.MelnoRex;
import melnorex.ScanFlags;
import scan2.ScanCommand;
import error.reporting.ExceptionReporter;
import logging.Log2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCache {
    private static final String TAG = Log2.getTag(ScanCache.class);
    /**
     * The processor count is capped at 8; for example, 4 cores gives 4, so the pool below has 8
     * threads.
     */
    public static final int CORE_POOL_SIZE = Math.min(Runtime.getRuntime().availableProcessors(), 8);
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool stays at
     * CORE_POOL_SIZE * 2 threads (16 at most) and extra tasks wait in the queue.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE * 2, CORE_POOL_SIZE * 2, 30l, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    private static ScanCache instance = null;

    /**
     * Static and copy-on-write, so the loop in storeResult iterates over a snapshot even if
     * listeners are added or removed during it.
     */
    private static final CopyOnWriteArraySet<CacheListener> listeners = new CopyOnWriteArraySet<>();

    private static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();
    /**
     * Locks are created on demand by lockFor, and only clear removes them.
     */
    private final ConcurrentHashMap<String, ReentrantLock> keyLocks = new ConcurrentHashMap<>(); //lock for cache key - only one heavy task allowed for each key
    private final AppContext context;
    private final FalxScanManager falxScanner;
    private final CacheStore store;

    private final DeviceState environment;

    /**
     * The read lock makes this wait while a writer is updating the store and the map together.
     */
    private CacheEntry readEntry(String pkg) {
        CacheEntry entry;

        rwLock.readLock().lock();
        try {
            entry = entries.get(pkg);
        } finally {
            rwLock.readLock().unlock();
        }

        return entry;

    }

    /**
     * Runs without the lock, so ConcurrentHashMap gives a weakly consistent view; only entries
     * whose isValid is true are counted.
     */
    private int countFresh() {
        int cnt = 0;
        for (CacheEntry entry : entries.values()) {
            if (entry.isValid())
                cnt++;
        }

        return cnt;
    }

    /**
     * Returns null when the install sensor does not know the package, when there is no APK path,
     * or when parseApk throws any error other than FalxParseNullResultException (that error is
     * reported).
     */
    private ScanCommand runScan(String pkg) throws FalxParseNullResultException {
        ScanCommand response = null;

        // The install-sensor filter applies only when LambadaManager is enabled and the sensor
        // already holds a package list.
        if (LambadaManager.isEnabled(context)){
            /* skip packages unknown to the install sensor once it has a package list */
            if (AppInstallSensor.getInstance().hasInstalledPackages() && !AppInstallSensor.getInstance().isPackageKnown(pkg))
                return null;
        }

        String filePath = environment.getApkPath(pkg);
        if (filePath == null) // no APK path for the package
            return null;

        try {
            response = falxScanner.parseApk(filePath, pkg);
        } catch (FalxParseNullResultException e) {
            throw e;
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

        return response;
    }

    /**
     * synchronized so that concurrent first calls create a single instance. loadFromDisk runs on
     * its own thread, so the map may still be empty when this returns.
     */
    public static synchronized ScanCache getInstance(AppContext context) {
        if (instance == null) {
            instance = new ScanCache(context);
            instance.loadFromDisk();
        }
        return instance;
    }

    private ScanCache(AppContext context) {
        this.context = context;

        this.falxScanner = FalxScanManager.getInstance();
        this.store = new CacheStore(context);
        this.environment = DeviceState.getInstance();
    }

    /**
     * The synchronized block makes the get-then-put atomic, so two threads asking for the same key
     * get the same lock.
     */
    private ReentrantLock lockFor(String key) {
        ReentrantLock lock;

        synchronized (keyLocks) {
            lock = keyLocks.get(key);
            if (lock == null) {
                lock = new ReentrantLock();
                keyLocks.put(key, lock);
            }
        }

        return lock;
    }

    /**
     * Rewrites the entry with action -1 and keeps its digests, certificates, timestamp and ttl.
     * The store and the map are updated under one write lock.
     */
    private CacheEntry refreshEntry(CacheEntry entry) {
        CacheEntry repl;

        rwLock.writeLock().lock();
        try {
            repl = store.insertEntry(entry.pkg, entry.md5, entry.dexMd5, entry.certs, -1,
                    entry.timestamp, entry.ttl);
            entries.put(entry.pkg, repl);
        } finally {
            rwLock.writeLock().unlock();
        }

        return repl;
    }

    /**
     * Sends one prescan request: the report's type, extra and params go out as "m", "e" and "c"
     * under "a", next to device, app and scanner versions. The result is stored whatever happens,
     * except when a JSONException escapes to update.
     */
    private void reportToCloud(String pkg, ScanCommand prescanReport) throws JSONException {
        JSONObject result = null;
        long ttl;
        int action = -1;

        JSONObject request = new JSONObject();
        request.put("s", ScanFlags.PRESCAN.getValue());
        request.put("d", environment.getDeviceIdentifier());
        request.put("v", AppVersion.getVersion());
        request.put("fv", falxScanner.getVersion());


        JSONObject app = new JSONObject();
        app.put("m", prescanReport.type);
        app.put("e", prescanReport.extra);
        app.put("p", pkg);
        // org.json removes a key that is put with a null value, so "c" is left out when params is
        // null.
        app.put("c", prescanReport.params != null ? new JSONArray(prescanReport.params) : null);
        app.put("sys_app", environment.isInstalledPackage(pkg));

        request.put("a", app);

        MelnoRex melnorex = MelnoRex.getInstance(context, context.getString(R.string.connect_server_url), ControlCloudSender.isEnabled());
        try {
            result = melnorex.post("lambada", request.toString().getBytes());
        } catch (InternetConnectionException e) {
            /*
             * Not reported; query the cloud again after 6h.
             */
            storeResult(pkg, prescanReport.type, prescanReport.extra, prescanReport.params, -1,
                    21600L);
            return;
        }

        if (result == null) {
            Log2.error(TAG, "Failed to decode cloud json response");
            action = -1;
            ttl = 21600L;
        } else {
            // getInt throws JSONException when "code" is missing; update reports it and stores
            // nothing.
            action = result.getInt("code");
            /* fall back to a default ttl when the response has none */
            if (result.has("ttl")) {
                ttl = result.getInt("ttl");
            } else if (environment.isInstalledPackage( pkg)) {
                /* ttl 0 lets the entry expire right away */
                ttl = 0;
            } else { /* just set the default value */
                action = -2;
                ttl = 21600L;
            }
        }

        storeResult(pkg, prescanReport.type, prescanReport.extra, prescanReport.params, action, ttl);
    }

    /**
     * The timestamp is in seconds, like the one in CacheStore. Listeners are called after the lock
     * is released, and only for actions other than -1.
     */
    public void storeResult(String pkg, String md5, String dexMd5, String[] certs, int action, long ttl) {
        long timestamp = System.currentTimeMillis() / 1000L;

        rwLock.writeLock().lock();
        try {
            CacheEntry entry = store.insertEntry(pkg, md5, dexMd5, certs, action, timestamp, ttl);
            entries.put(pkg, entry);
        } finally {
            rwLock.writeLock().unlock();
        }

        if (action != -1) {
            for (CacheListener listener : listeners) {
                listener.accept(pkg);
            }
        }
    }

    /**
     * Returns at once, with a null or older entry; any scan runs later on the executor.
     * forceUnknown is true only when an existing entry needs a retry.
     */
    public CacheEntry lookup(String pkg, boolean forceCheck) {
        CacheEntry entry = readEntry(pkg);

        if ((entry == null && forceCheck) ||
                (entry != null && entry.needsRetry())) {
            scheduleUpdate(pkg, entry != null && entry.needsRetry());
        }

        return entry;
    }

    /**
     * Returns null for a null package or a package with no entry; otherwise the entry is reset to
     * action -1 and returned.
     */
    public CacheEntry touch(String pkg) {
        CacheEntry entry = null;

        if (pkg == null)
            return null;

        entry = readEntry(pkg);
        if (entry == null)
            return null; // no cached entry

        /* touch mechanism resets the entry's status */
        entry = refreshEntry(entry);

        return entry;
    }

    /**
     * Each entry takes the write lock separately, so other calls can run between refreshes.
     * Unscanned entries are skipped.
     */
    public void refreshAll() {
        new Thread() {
            @Override
            public void run() {
                for (String key : entries.keySet()) {
                    CacheEntry entry = readEntry(key);

                    if (entry != null && !entry.isUnscanned())
                        refreshEntry(entry);
                }
            }
        }.start();
    }

    /**
     * The write lock is held for the whole load, so readEntry blocks until it finishes. Valid
     * entries get their timestamp reset to the load time.
     */
    public void loadFromDisk() {
        new Thread() {
            @Override
            public void run() {
                rwLock.writeLock().lock();
                try {
                    ArrayList<CacheEntry> cacheEntries = store.loadEntries();
                    for (CacheEntry entry: cacheEntries) {
                        // refresh valid entries so they don't expire
                        if (entry.isValid()) {
                            long timestamp = System.currentTimeMillis() / 1000L;
                            entry = store.insertEntry(entry.pkg, entry.md5, entry.dexMd5, entry.certs,
                                    entry.status, timestamp, entry.ttl);
                        }

                        entries.put(entry.pkg, entry);
                    }
                } finally {
                    rwLock.writeLock().unlock();
                }
            }
        }.start();
    }

    /**
     * The store row and the map entry are removed under one write lock.
     */
    public void invalidate(String pkg) {
        rwLock.writeLock().lock();
        try {
            store.deleteEntry(pkg);
            entries.remove(pkg);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public void update(String pkg, boolean forceUnknown) {
        ReentrantLock lock = lockFor(pkg);
        // If another thread is already updating this package, the request is dropped without
        // waiting.
        if (!lock.tryLock())
            return;

        CacheEntry entry = readEntry(pkg);
        // With forceUnknown false, only packages with no entry are scanned; with true, every entry
        // is rescanned except those where isUnscanned is true. The lock is released by hand here
        // because this early return is outside the try block.
        if (entry != null && (entry.isUnscanned() || !forceUnknown)) {
            lock.unlock();
            return;
        }

        try {
            ScanCommand report = runScan(pkg);
            // A null scan result stores nothing.
            if (report != null)
                reportToCloud(pkg, report);
        } catch (FalxParseNullResultException e){
            e.logError();
            // A parse failure is stored as action -2 with the file digest and a 3600 s (1 h) ttl;
            // listeners are notified because the action is not -1.
            storeResult(e.getPackageName(), e.getFileMd5(), null, null, -2, 3600L);
        }
        catch (JSONException e) {
            ExceptionReporter.report(e);
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        rwLock.writeLock().lock();
        try {
            store.deleteAll();
            entries.clear();
        } finally {
            rwLock.writeLock().unlock();
        }

        // The per-package locks are cleared after the write lock is released.
        keyLocks.clear();
    }

    public static void addListener(CacheListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(CacheListener listener) {
        listeners.remove(listener);
    }

    public int size() {
        return countFresh();
    }

    /**
     * Queued on the shared pool; update drops the task if an update for the same package is
     * already running.
     */
    public void scheduleUpdate(final String pkg, final boolean forceUnknown) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                update(pkg, forceUnknown);
            }
        });
    }
}
