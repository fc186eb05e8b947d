/*
 * Summarises the account part of a scan report as total, infected, malicious, safe and pending
 * counts, read once from the report at construction. shouldShow decides whether the summary card
 * appears from the total and from whether the "AccountPrivacy" feature is active in the reports
 * repository.
 */
package app.reports;

import app.report.ScanReport;
import com.lantavia.security.reports.ReportsRepository;

public final class ScanReportSummary extends ReportItem {
    public static final Companion Companion = new Companion();
    private final boolean enabled;
    private final int infectedCount;
    private final int maliciousCount;
    private final int pendingCount;
    private final ReportsRepository repository;
    private final int safeCount;
    private final int totalCount;

    public ScanReportSummary(ScanReport report, ReportsRepository repository, boolean enabled) {
        super(report);
        this.repository = repository;
        this.enabled = enabled;
        this.infectedCount = report.getAccountInfectedCount();
        this.totalCount = report.getAccountTotalCount();
        this.maliciousCount = report.getAccountMaliciousCount();
        this.safeCount = report.getAccountSafeCount();
        this.pendingCount = report.getAccountPendingCount();
    }

    /**
     * Emptiness depends on the total alone; a report with a total of 3 and every other count 0 is
     * not empty.
     */
    private final boolean hasNoItems() {
        return this.totalCount == 0;
    }

    /**
     * Hidden only when the total is 0 while the account privacy feature is active; a positive
     * total or an inactive feature shows it.
     */
    public final boolean shouldShow() {
        return !hasNoItems() || !this.repository.isFeatureActive("AccountPrivacy");
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getInfectedCount() {
        return this.infectedCount;
    }

    public final int getMaliciousCount() {
        return this.maliciousCount;
    }

    public final int getPendingCount() {
        return this.pendingCount;
    }

    public final int getSafeCount() {
        return this.safeCount;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
