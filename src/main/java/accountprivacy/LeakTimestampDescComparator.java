/*
 * Orders leak records newest first by swapping the arguments to compareValues, which also places
 * null timestamps last.
 */
package accountprivacy;

import account.privacy.LeakRecord;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class LeakTimestampDescComparator<T> implements Comparator {
  @Override
  public final int compare(Object a, Object b) {
    return ComparisonsKt.compareValues(((LeakRecord)b).getTimestamp(), ((LeakRecord)a).getTimestamp());
  }
}
