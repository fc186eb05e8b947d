package com.lantavia.lambada.stats;

import com.lantavia.lambada.shared.context.AppContext;

import melnorex.StorageTerm;

import items.FgStatsItem;

import stats.foreground.FgStatsDatabase;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton stats manager for the long-term window. It persists through the long-term tables of
 * FgStatsDatabase.
 */
public class LongTermStats extends StatsManager {
    private static LongTermStats instance;

    private LongTermStats(AppContext context) {
        super(context, "SP_LONG_TERM_START_TIME", StorageTerm.LONG_TERM);
    }

    static synchronized LongTermStats getInstance(AppContext context) {
        if (instance == null)
            instance = new LongTermStats(context);

        return instance;
    }

    @Override
    protected void onEntryExpired(FgStatsItem item) {
        // Expired entries are written to the long-term store rather than dropped.
        getCache().saveLongTermStats(item);
    }

    @Override
    protected void onReset() {
        getCache().clearLongTermStats();
    }

    @Override
    protected ConcurrentHashMap<String, FgStatsItem> createEntryMap() {
        FgStatsDatabase cache = getCache();
        // Starts from a mutable copy of the stored long-term stats, so in-memory updates do not
        // touch the database's map.
        return new ConcurrentHashMap<>(cache.getLongTermStats());
    }

    @Override
    protected long getPeriod() {
        return getMonitor().getLongTermFgStatsTime();
    }

    @Override
    protected void setPeriodStart(long start) {
        getSettings().resetTo(start);
    }
}
