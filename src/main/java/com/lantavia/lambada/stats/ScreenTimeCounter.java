package com.lantavia.lambada.stats;

import android.content.SharedPreferences;

import com.lantavia.lambada.shared.context.AppContext;

import melnorex.StorageTerm;

import logging.Log2;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tracks screen-on sessions: total seconds and session count. There is one instance per storage
 * term, each persisted in its own preferences.
 */
public class ScreenTimeCounter {

    private static final String TAG = Log2.getTag(ScreenTimeCounter.class);
    private static ScreenTimeCounter longTermInstance;
    private static ScreenTimeCounter shortTermInstance;
    private final SharedPreferences prefs;
    private final String prefsName;

    private long sessionStartMillis;
    private int totalSec;
    private int count;

    private boolean active = false;
    private final ReentrantLock lock;
    private final String totalSecKey;
    private final String countKey;

    private ScreenTimeCounter(AppContext context, String prefsName, String totalSecKey, String countKey) {
        Objects.requireNonNull(context);
        this.prefsName = prefsName;
        this.totalSecKey = totalSecKey;
        this.countKey = countKey;
        prefs = context.getSharedPreferences(prefsName);
        lock = new ReentrantLock();
        totalSec = prefs.getInt(totalSecKey, 0);
        count = prefs.getInt(countKey, 0);
        // Construction opens a session, so a new instance counts one session and is active.
        startSession();
    }

    private synchronized void persist() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(totalSecKey, totalSec);
        editor.putInt(countKey, count);
        editor.apply();
    }

    private void accumulate(long now) {
        lock.lock();
        try {
            // Whole seconds only: a 2500 ms session adds 2 s, and the rest is lost.
            long elapsed = (now - sessionStartMillis) / 1000;
            totalSec += elapsed;
            persist();
        } finally {
            lock.unlock();
        }
    }

    public static ScreenTimeCounter getInstance(AppContext context, StorageTerm term) {
        // Any term other than SHORT_TERM gives the long-term instance. A null term throws.
        if (term.equals(StorageTerm.SHORT_TERM)) {
            return getShortTermInstance(context);
        } else {
            return getLongTermInstance(context);
        }

    }

    private static ScreenTimeCounter getLongTermInstance(AppContext context) {
        if (longTermInstance == null) {
            longTermInstance = new ScreenTimeCounter(context, "SCREEN_ON_TIME_SHARED_PREFERENCES_LONG",
                    "LONG_TERM_TOTAL_SEC", "LONG_TERM_COUNT");
        }
        return longTermInstance;
    }

    private static ScreenTimeCounter getShortTermInstance(AppContext context) {
        if (shortTermInstance == null) {
            shortTermInstance = new ScreenTimeCounter(context, "SCREEN_ON_TIME_SHARED_PREFERENCES_SHORT",
                    "SHORT_TERM_TIME_TOTAL_SEC", "SHORT_TERM_COUNT");
        }
        return shortTermInstance;
    }

    private void setSessionStart(long start) {
        lock.lock();
        try {
            sessionStartMillis = start;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns 0 unless an active session began before startTime. In that case time up to startTime
     * is added to the total, the session restarts now, and now - boundaryStart is returned.
     */
    synchronized long takeElapsed(long boundaryStart, long startTime) {
        long now = System.currentTimeMillis();
        long elapsed = 0;

        if (sessionStartMillis < startTime) {
            if (active) {
                accumulate(startTime);
                setSessionStart(now);

                elapsed = now - boundaryStart;
            }
        }

        return elapsed;
    }

    synchronized void resetTo(long start) {
        lock.lock();
        try {
            totalSec = (int) (start / 1000);
            count = 0;
            persist();
        } finally {
            lock.unlock();
        }
    }

    synchronized void pause() {
        if (!active) {
            return;
        }

        // A no-op when already paused, so the same span is never added twice.
        accumulate(System.currentTimeMillis());
        active = false;
    }

    synchronized void startSession() {
        // Guarded so repeated calls neither restart the session nor raise the count.
        if (active) {
            return;
        }
        setSessionStart(System.currentTimeMillis());
        count++;
        persist();
        active = true;
    }

    synchronized void checkpoint() {
        if (!active) {
            return;
        }

        long now = System.currentTimeMillis();
        // The session is restarted at the same instant it was folded in, so later accumulation
        // does not count that span again.
        accumulate(now);
        setSessionStart(now);
    }

    public int getCount() {
        return count;
    }

    public int getTotalSeconds() {
        return totalSec;
    }

    public boolean isActive() { return active; }
}
