/*
 * Summarises the app-lock part of a scan report as total, scanned, infected and pending counts,
 * copied from the report once at construction. shouldShow decides whether the summary card appears
 * from those counts and from whether the "Applock" feature is active in the reports repository.
 */
package app.reports;

import app.report.ScanReport;
import com.lantavia.security.reports.ReportsRepository;

public final class AppLockReportSummary extends ReportItem {
    public static final Companion Companion = new Companion();
    private final boolean enabled;
    private final int infectedCount;
    private final int pendingCount;
    private final ReportsRepository repository;
    private final int scannedCount;
    private final int totalCount;

    public AppLockReportSummary(ScanReport report, ReportsRepository repository, boolean enabled) {
        super(report);
        this.repository = repository;
        this.enabled = enabled;
        this.totalCount = report.getAppLockTotalCount();
        this.scannedCount = report.getAppLockScannedCount();
        this.infectedCount = report.getAppLockInfectedCount();
        this.pendingCount = report.getAppLockPendingCount();
    }

    /**
     * Only infected and pending matter here; a report with 40 scanned apps but 0 infected and 0
     * pending still counts as empty.
     */
    private final boolean isEmpty() {
        return this.infectedCount == 0 && this.pendingCount == 0;
    }

    /**
     * Shown when there is something to report, or when the app-lock feature is not active; hidden
     * only for an empty summary while the feature is active.
     */
    public final boolean shouldShow() {
        return !isEmpty() || !this.repository.isFeatureActive("Applock");
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getInfectedCount() {
        return this.infectedCount;
    }

    public final int getPendingCount() {
        return this.pendingCount;
    }

    public final int getScannedCount() {
        return this.scannedCount;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
