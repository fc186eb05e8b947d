/*
 * Base card for the reports list, wrapping one ScanReport. Two cards are equal when their reports
 * are equal, whatever their subclass. It also formats the report's period as a localized date
 * range and offers a percent-change helper to subclasses.
 */
package app.reports;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Objects;

import app.report.ScanReport;

public class ReportItem {
    private final ScanReport report;
    public ReportItem(ScanReport report) {
        super();
        this.report = report;
    }
    public String getDateRangeText(Context context) {
        String dateRange =
                DateUtils.formatDateRange(
                        context, this.report.getStartTime(), this.report.getEndTime(), 65544);
        return dateRange;
    }
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ReportItem)) return false;
        if (!Objects.equals(this.report, ((ReportItem) object).report)) return false;
        return true;
    }
    public final double percentChange(int i, int i2) {
        double result;
        // A zero on either side or equal values give 0.0; otherwise the result is relative to i2,
        // so 3 against 4 gives 25.0.
        if (i == 0 || i2 == 0 || i == i2) {
            result = 0.0;
        } else {
            double difference = Math.abs(i - i2);
            double base = i2;
            result = (difference / base) * 100;
        }
        return result;
    }
    public final ScanReport getReport() {
        return this.report;
    }
}
