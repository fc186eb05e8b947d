/*
 * Orders browsers with four chained stable sorts, so the last comparator has the highest priority.
 * Browsers matching the last tested name go to the end, those matching the third go just before
 * them, then those matching the second, and all others come first in descending name order. For
 * example [a, b, X], where X matches the last name and a and b match none, becomes [b, a, X].
 */
package app.obdetix;

import weldedor.BrowserInfo;

import kotlin.comparisons.ComparisonsKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.List;

@SuppressWarnings("all")
public final class BrowserSortKt {

    public static final List<BrowserInfo> sortBrowsers(List<? extends BrowserInfo> browsers) {
        Intrinsics.checkNotNullParameter(browsers, "browsers");
        List sorted = CollectionsKt.sortedWith(CollectionsKt.sortedWith(CollectionsKt.sortedWith(CollectionsKt.sortedWith(browsers, new Comparator() {
            public final int compare(Object obj, Object obj2) {
                // The arguments are swapped, which makes this name order descending.
                return ComparisonsKt.compareValues(((BrowserInfo) obj2).getName(), ((BrowserInfo) obj).getName());
            }
        }), new Comparator() {
            public final int compare(Object obj, Object obj2) {
                // false sorts before true, so a matching browser moves behind all non-matching
                // ones.
                return ComparisonsKt.compareValues(Intrinsics.areEqual(((BrowserInfo) obj).getName(), "Samsung Internet"), Intrinsics.areEqual(((BrowserInfo) obj2).getName(), "Samsung Internet"));
            }
        }), new Comparator() {
            public final int compare(Object obj, Object obj2) {
                return ComparisonsKt.compareValues(Intrinsics.areEqual(((BrowserInfo) obj).getName(), "Firefox"), Intrinsics.areEqual(((BrowserInfo) obj2).getName(), "Firefox"));
            }
        }), new Comparator() {
            public final int compare(Object obj, Object obj2) {
                return ComparisonsKt.compareValues(Intrinsics.areEqual(((BrowserInfo) obj).getName(), "Chrome"), Intrinsics.areEqual(((BrowserInfo) obj2).getName(), "Chrome"));
            }
        });
        return sorted;
    }
}
