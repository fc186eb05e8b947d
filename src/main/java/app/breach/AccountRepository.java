package app.breach;

import account.privacy.LeakRecord;

import java.util.List;

/**
 * Read side of the breach accounts for the account privacy screens, plus the pending leak
 * removals that the leak list can still undo.
 */
public interface AccountRepository {
    List<BreachAccount> getAccounts();

    /**
     * True while the leak's delayed removal is pending.
     */
    boolean isScheduled(LeakRecord leak);

    /**
     * Drops the leak's pending removal, if any.
     */
    void cancelScheduledLeak(LeakRecord leak);
}
