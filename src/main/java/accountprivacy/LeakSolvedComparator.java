/*
 * Orders leak records by solved value ascending; LeaksAdapter applies it last, making it the
 * primary sort key.
 */
package accountprivacy;

import account.privacy.LeakRecord;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class LeakSolvedComparator<T> implements Comparator {
  @Override
  public final int compare(Object a, Object b) {
    return ComparisonsKt.compareValues(((LeakRecord)a).getSolved(), ((LeakRecord)b).getSolved());
  }
}
