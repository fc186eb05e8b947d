/*
 * Immutable record of one package's cached scan result, with helpers that judge freshness from a
 * start time and a time-to-live in seconds; only the notified flag ever changes after
 * construction.
 */
package cache;

public class CacheEntry {
    public final String pkg;

    public final String md5;

    public final String dexMd5;

    public final String[] certs;

    public final int status;

    public final long timestamp;

    public final long ttl;

    private boolean notified = false;

    public CacheEntry(String pkg, String md5, String dexMd5, String[] certs, int status, long timestamp, long ttl) {
        this.pkg = pkg;
        this.md5 = md5;
        this.dexMd5 = dexMd5;
        this.certs = certs;
        this.status = status;
        this.timestamp = timestamp;
        this.ttl = ttl;
    }

    /**
     * Compares seconds since epoch with timestamp + ttl, and a ttl of 0 or less never expires:
     * timestamp 1000 with ttl 60 counts as expired from second 1061.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis() / 1000;
        return (ttl > 0 && timestamp + ttl < now);
    }

    public boolean isValid() {
        return (ttl > 0 && !isExpired());
    }

    public boolean isUnscanned() {
        return (status == 0 && ttl == 0);
    }

    public boolean needsRetry() {
        // && binds tighter than ||, so status -1 always asks for a retry while -2 does so only
        // once expired.
        return status == -1 || status == -2 && isExpired();
    }

    public boolean toggleNotified() {
        boolean prev = notified;

        // Returning the old flag lets a caller act once per change: a second call on a
        // still-invalid entry returns true.
        notified = !isValid();

        return prev;
    }
}
