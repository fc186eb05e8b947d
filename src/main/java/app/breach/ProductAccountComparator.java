/*
 * Comparator applied last by publishSortedAccounts, so the product flag is the strongest sort key.
 */
package app.breach;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders the product's own accounts first.
public final class ProductAccountComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        BreachAccount it = (BreachAccount)b;
        Boolean otherProductAccount = it.getProductAccount();
        it = (BreachAccount)a;
        // The swapped arguments order true first, then false, then null, since compareValues ranks
        // null lowest.
        return ComparisonsKt.compareValues(otherProductAccount, it.getProductAccount());
    }
}
