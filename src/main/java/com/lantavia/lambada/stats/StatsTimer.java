package com.lantavia.lambada.stats;

import android.content.SharedPreferences;

import logging.Log2;
import com.lantavia.lambada.shared.context.AppContext;

import java.util.Objects;

/**
 * Keeps one period start time per key, in milliseconds since the epoch, and persists it in shared
 * preferences.
 */
public class StatsTimer {
    private static final String TAG = Log2.i(StatsTimer.class);

    // shared pref contract
    private final String key;
    private final SharedPreferences prefs;
    private long time;

    public StatsTimer(AppContext ctx, String key) {
        Objects.requireNonNull(ctx);
        this.key = key;

        prefs = ctx.getSharedPreferences("STATS_TIME_SHARED_PREFERENCES");

        // 0 means nothing has been stored yet. The current time is then saved, so the first period
        // starts when this timer is created.
        time = prefs.getLong(key, 0);
        if (time == 0) {
            saveNow();
        }
    }

    /**
     * apply() writes asynchronously. The in-memory value is updated first, so getTime sees it at
     * once.
     */
    private void saveTime(long time) {
        this.time = time;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, this.time);
        editor.apply();
    }

    private void saveNow() {
        saveTime(System.currentTimeMillis());
    }

    long getTime() {
        return time;
    }

    void setTime(long time) {
        saveTime(time);
    }
}
