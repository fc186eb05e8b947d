/*
 * Exposes a report's blocked, clean and detected counts through one shared set of getters.
 */
package app.reports;

public interface ReportCounts {
    int getBlockedCount();

    int getCleanCount();

    int getDetectedCount();
}
