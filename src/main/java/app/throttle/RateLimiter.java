/*
 * Remembers when each package last posted a status notification, keyed by package name and timed
 * with elapsedRealtime, a monotonic clock. markSeen stores the current time and then evicts stale
 * entries. elapsedSince reports milliseconds since the last mark, or null. Eviction runs only
 * inside markSeen, so elapsedSince can return more than 10000 for an entry that has not been
 * evicted yet.
 */
package app.throttle;

import android.os.SystemClock;

import notifications.StatusNotification;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class RateLimiter {
    private final ConcurrentHashMap<String, Long> lastSeen = new ConcurrentHashMap<>();

    private static RateLimiter instance;

    private RateLimiter() {}

    public static synchronized RateLimiter getInstance() {
        if (instance == null)
            instance = new RateLimiter();
        return instance;
    }

    // Drops entries last seen more than 10 seconds ago.
    private void evictExpired() {
        // The time is read once, so every entry in the pass is compared to the same instant.
        // Example: seen at 5000 and now 15001 gives a delta of 10001, which is removed; a delta of
        // exactly 10000 is kept.
        final long crtTime = SystemClock.elapsedRealtime();
        for (final String key : lastSeen.keySet()) {
            final Long seen = lastSeen.get(key);
            // Another thread may remove the key between keySet and get.
            if (seen == null)
                continue;
            final long deltaMs = crtTime - seen;
            if (deltaMs > 10000L)
                lastSeen.remove(key);
        }
    }

    public Long elapsedSince(String packageName) {
        Objects.requireNonNull(packageName);
        final Long seen = lastSeen.get(packageName);
        if (seen == null)
            return null;
        return SystemClock.elapsedRealtime() - seen;
    }

    public void markSeen(StatusNotification sbn) {
        Objects.requireNonNull(sbn);
        final String packageName = sbn.getPackageName();
        // A null package records nothing and skips eviction.
        if (packageName == null)
            return;
        final long crtTime = SystemClock.elapsedRealtime();
        lastSeen.put(packageName, crtTime);
        evictExpired();
    }
}
