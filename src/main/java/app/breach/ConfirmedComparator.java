/*
 * Comparator used by publishSortedAccounts to order accounts by confirmation.
 */
package app.breach;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders confirmed accounts first.
public final class ConfirmedComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        BreachAccount it = (BreachAccount) b;
        Boolean otherConfirmed = it.isConfirmed();
        it = (BreachAccount) a;
        // The arguments are swapped, so true sorts before false: a confirmed and b not gives
        // compareValues(false, true), which is negative.
        return ComparisonsKt.compareValues(otherConfirmed, (Boolean) it.isConfirmed());
    }
}
