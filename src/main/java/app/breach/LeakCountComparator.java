/*
 * Comparator applied first by publishSortedAccounts, ordering accounts by the size of their leak
 * list.
 */
package app.breach;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;

// Orders accounts by number of leaks, most first.
public final class LeakCountComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        BreachAccount it = (BreachAccount)b;
        List leaks = it.getLeaks();
        Integer otherCount = leaks != null ? leaks.size() : null;
        it = (BreachAccount)a;
        leaks = it.getLeaks();
        Integer count = leaks != null ? leaks.size() : null;
        // The swapped arguments give descending order, so 5 leaks sort before 2; a null list
        // counts as null and sorts after every count.
        return ComparisonsKt.compareValues(otherCount, count);
    }
}
