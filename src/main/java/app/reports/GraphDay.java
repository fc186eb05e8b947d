/*
 * Holds one day of the weekly graph: how many items were scanned, which weekday it is, and the
 * per-type detection entries. The constructor sums the entry counts into total, which setTotal can
 * later overwrite. getDayName turns the weekday index into a localized name for that weekday in
 * the current week.
 */
package app.reports;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.joda.time.DateTime;

public final class GraphDay {

    private int scanned;
    /**
     * Passed to Joda's withDayOfWeek, so it must be 1 (Monday) to 7 (Sunday); any other value
     * makes getDayName throw.
     */
    private final int dayOfWeekIndex;
    private final List<DetectionDetails> details;
    private int total;

    public GraphDay(int scanned, int dayOfWeekIndex, List<DetectionDetails> details) {
        this.scanned = scanned;
        this.dayOfWeekIndex = dayOfWeekIndex;
        this.details = details;
        // Entries with counts 3 and 2 start total at 5, independent of scanned.
        int local = 0;
        for (DetectionDetails detectionDetails : details) {
            local += detectionDetails.getCount();
        }
        this.total = local;
    }

    public final String getDayName() {
        Calendar locCalendar = Calendar.getInstance();
        locCalendar.setFirstDayOfWeek(2);
        locCalendar.setTimeInMillis(DateTime.now().withDayOfWeek(dayOfWeekIndex).getMillis());
        SimpleDateFormat format = new SimpleDateFormat("EEEEE", Locale.getDefault());
        return format.format(locCalendar.getTime()).toString();
    }

    public final int getTotal() {
        return total;
    }

    public final List<DetectionDetails> getDetails() {
        return details;
    }

    public final int getScanned() {
        return scanned;
    }

    public final void setTotal(int i) {
        this.total = i;
    }

    @Override
    public boolean equals(Object other) {
        // total is left out of equals and hashCode, so changing it with setTotal does not change
        // equality.
        if (this == other) return true;
        if (!(other instanceof GraphDay)) return false;

        GraphDay graphDay = (GraphDay) other;

        if (scanned != graphDay.scanned) return false;
        if (dayOfWeekIndex != graphDay.dayOfWeekIndex) return false;
        if (!Objects.equals(details, graphDay.details)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = scanned;
        result = 31 * result + dayOfWeekIndex;
        result = 31 * result + details.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "GraphDay(scanned=" + scanned + ", dayOfWeekIndex=" + dayOfWeekIndex + ", details=" + details + ')';
    }
}
