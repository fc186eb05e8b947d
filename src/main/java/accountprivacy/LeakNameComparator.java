/*
 * Orders leak records by name ascending; compareValues puts a null name before any non-null one.
 */
package accountprivacy;

import account.privacy.LeakRecord;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class LeakNameComparator<T> implements Comparator {
  @Override
  public final int compare(Object a, Object b) {
    return ComparisonsKt.compareValues(((LeakRecord)a).getName(), ((LeakRecord)b).getName());
  }
}
