/*
 * Base for values that expire a fixed number of seconds after they are created. Time is read from
 * the monotonic elapsed-realtime clock, so wall-clock changes do not affect it. Subclasses pass a
 * persistent flag and a timeout, and callers poll isExpired.
 */
package app.expiry;

import android.os.SystemClock;

public abstract class ExpiringValue {
    private final long createdAtMillis;
    private final boolean persistent;
    private final int timeoutSeconds;

    protected ExpiringValue(boolean persistent, int timeoutSeconds) {
        this.createdAtMillis = SystemClock.elapsedRealtime();
        this.persistent = persistent;
        this.timeoutSeconds = timeoutSeconds;
    }

    // A timeout of zero means the value never expires.
    public boolean isExpired() {
        if (this.timeoutSeconds == 0) {
            return false;
        }
        // Seconds are widened to long before multiplying, so large timeouts cannot overflow int.
        // For example, a timeout of 30 expires only once more than 30000 ms have passed, so
        // exactly 30000 ms is still valid.
        return SystemClock.elapsedRealtime() - this.createdAtMillis > ((long) this.timeoutSeconds) * 1000;
    }

    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    public boolean hasNoTimeout() {
        return this.timeoutSeconds == 0;
    }
}
