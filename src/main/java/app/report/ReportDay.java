package app.report;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/** The day the report counts fall on: today at 00:00 UTC, the zone ReportStore builds in. */
public final class ReportDay {
    public static final ReportDay INSTANCE = new ReportDay();

    private ReportDay() {
    }

    public DateTime getToday() {
        return DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay();
    }
}
