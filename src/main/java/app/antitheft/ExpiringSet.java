/*
 * A HashSet whose members count as present only for expiryMillis after they were added, timed with
 * elapsedRealtime. Expired members are dropped lazily inside contains, which add also calls, so
 * re-adding an expired element restarts its time. Only add and contains are overridden; iteration,
 * size and remove work on the raw set.
 */
package app.antitheft;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;

public class ExpiringSet<E> extends HashSet<E> {
    HashMap<E, Long> timestamps;

    long expiryMillis;

    public ExpiringSet(long expiryMillis) {
        super();
        timestamps = new HashMap<>();
        this.expiryMillis = expiryMillis;
    }

    @Override
    public boolean add(E object) {
        // Adding a member that has not expired returns false and keeps its original timestamp, so
        // the window is not extended.
        if (contains(object))
            return false;

        super.add(object);
        timestamps.put(object, SystemClock.elapsedRealtime());
        return true;
    }

    @Override
    public boolean contains(Object object) {
        if (super.contains(object)) {
            long timestamp = timestamps.get(object);
            // Example: with expiry 5000 and a member added at 10000, a check at 14999 gives true,
            // while at 15000 it is removed and gives false.
            if (SystemClock.elapsedRealtime() - timestamp < expiryMillis) {
                return true;
            } else {
                super.remove(object);
                timestamps.remove(object);
                return false;
            }
        }
        return false;
    }
}
