package od;

import kotlin.Pair;

/**
 * Paces the account scan animation so that it lasts long enough to be seen, however fast the
 * accounts came back.
 */
public final class ScanTimer {
    /**
     * Time the scanning view stays up before the first account is shown as done.
     */
    private static final long MIN_INITIAL_DELAY_MS = 1500L;
    /**
     * Time spread over the accounts, and the most a single account may take.
     */
    private static final long ITEMS_DURATION_MS = 3000L;
    private static final long MAX_ITEM_DELAY_MS = 1000L;

    private final long startTime;

    /**
     * @param startTime elapsedRealtime when the scan started
     */
    public ScanTimer(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the wait before the first account (what is left of the initial delay at now) and the
     * wait between accounts. For example, 300 ms after the start with 4 accounts gives 1200 and
     * 750.
     */
    public Pair<Long, Long> calculateDelays(long now, int accountCount) {
        long elapsed = Math.max(0L, now - startTime);
        long initialDelay = Math.max(0L, MIN_INITIAL_DELAY_MS - elapsed);
        long itemDelay = accountCount > 0 ? Math.min(MAX_ITEM_DELAY_MS, ITEMS_DURATION_MS / accountCount) : 0L;
        return new Pair<>(initialDelay, itemDelay);
    }
}
