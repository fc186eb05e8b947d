/*
 * Card that reads the report's current and previous counts once at construction; equality still
 * comes from ReportItem, so only the wrapped report is compared.
 */
package app.reports;

import app.report.ScanReport;

public final class ReportTotalsItem extends ReportItem {

    private final int currentCount;
    private final int previousCount;

    public ReportTotalsItem(ScanReport report) {
        super(report);
        this.currentCount = report.getCurrentCount();
        this.previousCount = report.getPreviousCount();
    }

    public final int getCurrentCount() {
        return currentCount;
    }

    public final int getPreviousCount() {
        return previousCount;
    }
}
