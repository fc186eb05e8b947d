/*
 * Orders ANR reports by their own compareTo. The raw Comparator bridge casts both arguments, so an
 * element that is not a report throws ClassCastException.
 */
package anr.reporting;

import java.util.Comparator;

import reports.FoldMapBuilder;

final class ReportComparator<T> implements Comparator {
    public static final ReportComparator INSTANCE = new ReportComparator();

    public final int compare(FoldMapBuilder anrReport, FoldMapBuilder anrReport2) {
        return anrReport.compareTo(anrReport2);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compare((FoldMapBuilder) obj, (FoldMapBuilder) obj2);
    }
}
