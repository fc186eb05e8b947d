/*
 * Immutable pair of longs; only the second value has a getter.
 */
package pairs;

public class LongPair {
    private final long first;
    private final long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getSecond() { return second; }
}
