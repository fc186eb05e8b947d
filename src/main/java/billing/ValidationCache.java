/*
 * Remembers, for each signed purchase payload, when it last passed backend validation, and treats
 * it as valid for 30 minutes. The map is static and every method is synchronized on the class, so
 * all callers in the process share one cache. PurchaseVerifier reads it with isValid and writes it
 * with markValidated.
 */
package billing;

import time.Clock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ValidationCache {
    private static final long CACHE_DURATION = TimeUnit.MINUTES.toMillis(30);

    private static final Map<String, Long> cache = new HashMap<>();

    /**
     * Stale entries are removed on read. For example, an entry stored at 0 ms is still valid at
     * 1,800,000 ms and expired at 1,800,001 ms. A stamp later than Clock.now(), as after the clock
     * moves back, is also invalid.
     */
    public static synchronized boolean isValid(String signedData) {
        Long timestamp = cache.get(signedData);
        if (timestamp == null) {
            return false;
        }

        long currentTimestamp = Clock.now();
        boolean isTimestampExpired = (currentTimestamp - timestamp) > CACHE_DURATION;
        boolean isTimestampFromFuture = (currentTimestamp - timestamp) < 0;

        boolean isValid = !(isTimestampExpired || isTimestampFromFuture);
        if (!isValid) {
            cache.remove(signedData);
        }
        return isValid;
    }

    /**
     * Overwrites any earlier stamp, which restarts the 30-minute window.
     */
    public static synchronized void markValidated(String signedData) {
        cache.put(signedData, Clock.now());
    }

    public static synchronized void clear() {
        cache.clear();
    }
}
