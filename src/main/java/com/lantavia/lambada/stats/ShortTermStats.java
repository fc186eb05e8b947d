package com.lantavia.lambada.stats;

import com.lantavia.lambada.shared.context.AppContext;

import melnorex.StorageTerm;

import items.FgStatsItem;

import stats.foreground.FgStatsDatabase;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton stats manager for the short-term window. It persists through the short-term tables of
 * FgStatsDatabase.
 */
public class ShortTermStats extends StatsManager {
    private static ShortTermStats instance;

    private ShortTermStats(AppContext context) {
        super(context, "SP_SHORT_TERM_START_TIME", StorageTerm.SHORT_TERM);
    }

    static synchronized ShortTermStats getInstance(AppContext context) {
        if (instance == null)
            instance = new ShortTermStats(context);

        return instance;
    }

    @Override
    protected void onEntryExpired(FgStatsItem item) {
        // Expired entries are written to the short-term store rather than dropped.
        getCache().saveShortTermStats(item);
    }

    @Override
    protected void onReset() {
        getCache().clearShortTermStats();
    }

    @Override
    protected ConcurrentHashMap<String, FgStatsItem> createEntryMap() {
        FgStatsDatabase cache = getCache();
        // Starts from a mutable copy of the stored short-term stats, so in-memory updates do not
        // touch the database's map.
        return new ConcurrentHashMap<>(cache.getShortTermStats());
    }

    @Override
    protected long getPeriod() {
        return getMonitor().getShortTermFgStatsTime();
    }

    @Override
    protected void setPeriodStart(long start) {
        getSettings().resetTo(start);
    }
}
