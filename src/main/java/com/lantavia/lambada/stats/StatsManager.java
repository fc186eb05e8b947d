package com.lantavia.lambada.stats;

import android.content.SharedPreferences;
import android.os.SystemClock;

import app.cyvaro.CyvaRoConfig;
import app.lambada2.AppVersion;
import logging.Log2;
import app.util.DeviceState;
import melnorex.StorageTerm;
import com.lantavia.lambada.shared.context.AppContext;
import error.reporting.ExceptionReporter;
import stats.foreground.FgStatsDatabase;
import items.FgStatsItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks foreground app usage for one storage term and stores one report per period. Subclasses
 * supply the period length in milliseconds, where 0 disables collection, and the hooks run when
 * the period resets.
 */
public abstract class StatsManager {
    private static final String TAG = Log2.i(StatsManager.class);

    /**
     * Packages (launchers, system UI, always-on displays and similar) whose foreground
     * events end the current entry instead of starting a new one.
     */
    private static final Set<String> LAUNCHER_PACKAGES = new HashSet<>(
            Arrays.asList("com.samsung.android.biometrics.app.setting",
                    "com.samsung.android.app.cocktailbarservice",
                    "com.samsung.systemui.notilus",
                    "com.motorola.motolights",
                    "com.lge.displayfingerprint",
                    "com.lge.signboard",
                    "com.asus.alwayson",
                    "com.sonymobile.xperiaxloops",
                    "com.android.launcher3",
                    "com.motorola.launcher3",
                    "com.miui.home",
                    "com.android.launcher",
                    "com.google.android.apps.nexuslauncher",
                    "com.sec.android.emergencylauncher",
                    "com.huawei.android.launcher",
                    "com.sec.android.app.launcher",
                    "android",
                    "com.android.systemui",
                    "com.samsung.android.app.aodservice")
    );
    private final AppContext context;
    private final ReentrantLock lock;
    private final FgStatsDatabase cache;
    private final ConcurrentHashMap<String, FgStatsItem> entries;
    private final StatsTimer timer;
    private final CyvaRoConfig monitor;
    private final StorageTerm period;
    private final int periodLength;
    private final ReentrantLock entryLock;
    private final ReentrantLock timerLock;
    private final SharedPreferences prefs;
    private long periodSeconds;
    private long screenCount;
    private long screenTime;
    private long lastPollTime;
    private FgStatsItem currentEntry = null;
    private JSONObject cachedStats = null;
    private String prevPeriodKey = "default";
    private long prevPeriod = 0;
    private final ScreenTimeCounter settings;

    protected StatsManager(AppContext ctx, String key, StorageTerm period) {
        context = Objects.requireNonNull(ctx);
        lock = new ReentrantLock();
        cache = FgStatsDatabase.getInstance(ctx);
        entries = new ConcurrentHashMap<>(createEntryMap());
        lastPollTime = SystemClock.elapsedRealtime();
        timer = new StatsTimer(ctx, key);
        settings = ScreenTimeCounter.getInstance(ctx, period);
        monitor = CyvaRoConfig.getInstance(ctx);
        this.period = period;
        periodLength = period.getValue();
        entryLock = new ReentrantLock();
        timerLock = new ReentrantLock();
        prevPeriodKey = period == StorageTerm.SHORT_TERM ? "prev_short_cloud_period" : "prev_long_cloud_period";
        prefs = ctx.getSharedPreferences("LAMBADA_STATS_MANAGER_SHARED_PREF");
        // With nothing stored, this defaults to the current period, so the first tryCollect sees
        // no period change.
        prevPeriod = prefs.getLong(prevPeriodKey, getPeriod());
    }

    private void savePrevPeriod(long prevPeriod) {
        this.prevPeriod = prevPeriod;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prevPeriodKey, prevPeriod);
        editor.apply();
    }

    /**
     * Replaces any entry with the same name. It is used only after reset, to carry time into the
     * new period.
     */
    private void addEntry(String name, long runtime) {
        FgStatsItem current = FgStatsItem.create(name);
        current.addTime(runtime);
        entries.put(name, current);
    }

    /**
     * Returns null when there are no entries, so an empty period produces no report. An item whose
     * JSON conversion fails is reported and left out of the "fs" list.
     */
    private JSONObject buildReport() {
        // Takes a snapshot so other threads can keep updating the concurrent map while it is
        // serialized.
        HashSet<FgStatsItem> copy = new HashSet<>(entries.values());
        if (copy.size() == 0) {
            return null;
        }

        JSONArray entryList = new JSONArray();
        for (FgStatsItem item : copy) {
            try {
                entryList.put(item.toJson());
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }
        }

        JSONObject entries;
        try {
            entries = new JSONObject().put("t", periodSeconds)
                    .put("scr_t", screenTime)
                    .put("scr_c", screenCount)
                    .put("fs", entryList);
        } catch (JSONException e) {
            ExceptionReporter.report(e);
            return null;
        }

        JSONObject msg = new JSONObject();
        try {
            msg.put("type", periodLength);
            msg.put("d", DeviceState.getInstance().getDeviceIdentifier());
            msg.put("v", AppVersion.getVersion());
            msg.put("stat", entries);
            return msg;
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }

        return null;
    }

    /**
     * Returns false for a repeat event from the app already in the foreground, so its running
     * entry is not restarted. Otherwise it stops the previous entry first. If an exception occurs,
     * it still allows the start.
     */
    private boolean canStartEntry(String name) {
        try {
            entryLock.lock();

            if (currentEntry == null) {
                return true;
            }

            if (name.equals(currentEntry.getName())) {
                return false;
            }

            currentEntry.stop();
            return true;
        } catch (Exception e) {
            ExceptionReporter.report(e);
        } finally {
            entryLock.unlock();
        }

        return true;
    }

    private void maybeRefreshEntries() {
        long currentTime = SystemClock.elapsedRealtime();
        // Runs at most once every 5 minutes (300,000 ms of elapsed realtime). The expiry scan runs
        // on its own thread so it does not block the event caller.
        if (currentTime - lastPollTime > 300_000) {
            Thread worker = new Thread() {
                @Override
                public void run() {
                    for (FgStatsItem entry : entries.values()) {
                        if (entry.isExpired()) {
                            onEntryExpired(entry);
                        }
                    }
                }
            };

            worker.start();
            settings.checkpoint();
            this.lastPollTime = currentTime;
        }
    }

    private void collectPeriod(long currentTime, long lastUpdate, long period) {
        long expiration = lastUpdate + period;
        // Snaps to the latest period boundary measured from lastUpdate. For lastUpdate=0,
        // period=100 and currentTime=250: expiration=100, (250-100)%100=50, so nextUpdate=200.
        long nextUpdate = currentTime - (currentTime - expiration) % period;
        long entryStartTime = 0;
        String entryName = null;

        try {
            entryLock.lock();

            if (currentEntry != null) {
                // A non-zero result is the time to carry into the next period. It is re-added
                // after reset clears the entries.
                entryStartTime = currentEntry.split(expiration, currentTime, nextUpdate);
                entryName = currentEntry.getName();
            }
        } finally {
            entryLock.unlock();
        }

        // Must run before sendReport, because buildReport reads the fields it sets.
        long screenTimePoolStart = updateStats(nextUpdate, expiration);

        // store current stats
        sendReport();

        // reset
        reset(nextUpdate, screenTimePoolStart);
        if (entryStartTime != 0 && entryName != null) {
            // carry the current entry's time over to the next period
            addEntry(entryName, entryStartTime);
        }
    }

    private void startEntry(String name, boolean fromLaunch) {
        FgStatsItem entry = entries.get(name);
        if (entry == null) {
            entry = FgStatsItem.create(name);
            entries.put(name, entry);
        }

        entry.start(fromLaunch);

        try {
            entryLock.lock();
            currentEntry = entry;
        } finally {
            entryLock.unlock();
        }
    }

    private long updateStats(long newStart, long oldStart) {
        periodSeconds = getPeriod() / 1_000;
        screenCount = settings.getCount();
        long poolStart = settings.takeElapsed(newStart, oldStart);
        // Screen time is capped at the period length in seconds. periodSeconds is in seconds
        // because getPeriod() is in milliseconds.
        screenTime = Math.min(settings.getTotalSeconds(), periodSeconds);
        return poolStart;
    }

    /**
     * cachedStats is set before the thread starts. If resetCache clears it first, the thread saves
     * nothing.
     */
    private void sendReport() {
        cachedStats = buildReport();

        if (cachedStats == null) {
            return;
        }

        Thread worker = new Thread() {
            @Override
            public void run() {
                FgStatsDatabase dbHelper = FgStatsDatabase.getInstance(context);
                StatsManager.this.lock.lock();
                try {
                    if (cachedStats != null) {
                        dbHelper.saveUnsentStats(cachedStats);
                    }
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                } finally {
                    StatsManager.this.lock.unlock();
                }
            }
        };
        worker.start();
    }

    /*
     * REQUIRED: IMPLEMENTERS MUST IMPLEMENT
     */
    protected abstract void onReset();

    protected abstract void onEntryExpired(FgStatsItem entry);

    protected abstract ConcurrentHashMap<String, FgStatsItem> createEntryMap();


    protected abstract long getPeriod();

    protected abstract void setPeriodStart(long time);

    protected CyvaRoConfig getMonitor() {
        return monitor;
    }

     /*
      * PROVIDED UTILITY FUNCTIONS
      */

    public ScreenTimeCounter getSettings() {
        return settings;
    }

    protected FgStatsDatabase getCache() {
        return cache;
    }

    public void resetCache() {
        lock.lock();
        try {
            cachedStats = null;
            cache.removeUnsentStats(period);
        } finally {
            lock.unlock();
        }
    }

    public JSONObject getCachedStats() {
        if (cachedStats == null) {
            FgStatsDatabase dbHelper = FgStatsDatabase.getInstance(context);
            lock.lock();
            try {
                cachedStats = dbHelper.getUnsentStats(period);
            } finally {
                lock.unlock();
            }
        }
        return cachedStats;
    }

    /**
     * Uses tryLock so a concurrent call returns false at once instead of waiting. Callers see true
     * only when a period was collected.
     */
    boolean tryCollect() {
        long period = getPeriod();

        if (period == 0) {
            return false; // don't collect stats
        }

        if (!timerLock.tryLock()) {
            return false;
        }

        try {
            long currentTime = System.currentTimeMillis();
            long lastUpdate = timer.getTime();

            // When the period shrinks and the new length has already passed, the stats gathered so
            // far are dropped without a report. Collection then restarts from now.
            if (period < prevPeriod) {
                if (isExpired(period, lastUpdate, currentTime)) {
                    savePrevPeriod(period);
                    reset(currentTime, 0);
                    setPeriodStart(0);
                    return false;
                }
                savePrevPeriod(period);
            } else if (prevPeriod != period) {
                savePrevPeriod(period);
            }

            // Strictly greater, so a call exactly one period after lastUpdate does not collect
            // yet.
            if (currentTime - lastUpdate > period) {
                savePrevPeriod(period);
                collectPeriod(currentTime, lastUpdate, period);
                return true;
            }

            return false;
        } catch (Exception e) {
            ExceptionReporter.report(e);
        } finally {
            timerLock.unlock();
        }

        return false;
    }

    /**
     * Order: clear the entries, move the timer start, drop the current entry, then call the
     * subclass hooks.
     */
    public void reset(long time, long settingsTime) {
        entries.clear();
        timer.setTime(time);
        try {
            entryLock.lock();
            currentEntry = null;
        } finally {
            entryLock.unlock();
        }
        setPeriodStart(settingsTime);
        onReset();
    }

    /**
     * getPeriod() == 0 disables tracking. A launcher event or an inactive counter ends the current
     * entry, so time on those screens is not counted to any app.
     */
    public synchronized void onEvent(String name, boolean fromLaunch) {
        Objects.requireNonNull(name);

        if (getPeriod() == 0) {
            return; // don't collect stats
        }

        if (LAUNCHER_PACKAGES.contains(name) || !settings.isActive()) {
            if (currentEntry != null) {
                currentEntry.stop();
                currentEntry = null;
            }
            return;
        }

        if (!canStartEntry(name)) {
            return;
        }

        startEntry(name, fromLaunch);
        // The expiry check runs only after an entry starts, not on ignored events.
        maybeRefreshEntries();
    }

    /**
     * Ends the current entry and pauses screen-time counting. A later flush starts a new counting
     * session.
     */
    public synchronized void stop() {
        try {
            entryLock.lock();
            if (currentEntry != null) {
                currentEntry.stop();
                currentEntry = null;
            }
        } finally {
            entryLock.unlock();
        }
        settings.pause();
    }

    public synchronized void flush() {
        settings.startSession();
    }

    private boolean isExpired(long period, long lastUpdate, long currentTime) {
        return currentTime > lastUpdate + period;
    }
}
