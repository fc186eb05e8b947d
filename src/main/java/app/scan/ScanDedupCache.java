package app.scan;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the packages seen recently, so that repeated reports of the same package within a
 * window count once. Holds at most 256 names; the oldest is dropped first.
 */
public final class ScanDedupCache {
    private static final long WINDOW_MS = 30 * 60 * 1000L;
    private static final int MAX_ENTRIES = 256;
    private static ScanDedupCache instance;

    private final Map<String, Long> seen = new LinkedHashMap<String, Long>(16, 0.75f, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    private ScanDedupCache() {
    }

    public static synchronized ScanDedupCache getInstance() {
        if (instance == null) {
            instance = new ScanDedupCache();
        }
        return instance;
    }

    /**
     * Returns true when the package was not seen within the window, and records it as seen now;
     * a repeat within the window returns false. A null name returns false.
     */
    public synchronized boolean consumeMatch(String packageName) {
        if (packageName == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        Long last = seen.remove(packageName);
        seen.put(packageName, now);
        return last == null || now - last > WINDOW_MS;
    }
}
