package app.report;

import java.util.List;

import app.reports.DetectionTypes;

/**
 * One week of the report, as ReportStore.buildReport makes it: per-day malware counts (one per
 * detection name) and web counts (one per detection id), the running totals carried from the
 * report before, and the account, network and app-lock figures.
 */
public class ScanReport {
    private final long startTime;
    private final long endTime;
    private final List<List<Integer>> malwareCounts;
    private final int malwareProblemDays;
    private final int malwareTotalScans;
    private final int malwareTotalDetections;
    private final int malwareTotalResolved;
    private final int malwareTotalIgnored;
    private final List<List<Integer>> webSecCounts;
    private final int webSecProblemDays;
    private final int webSecTotalScans;
    private final int webSecTotalDetections;
    private final int webSecTotalResolved;
    private final int webSecTotalIgnored;
    private final int newAccounts;
    private final int familyNewAccounts;
    private final int newBreaches;
    private final int solvedBreaches;
    private final int accountScans;
    private final int networks;
    private final int unsecuredNetworks;
    private final int successfulUnlocks;
    private final int failedUnlocks;
    private final List<String> newApps;
    private final List<String> protectedApps;
    /** The week before, for the changes the cards show; null when there is none. */
    private transient ScanReport previous;

    public ScanReport(long startTime, long endTime, List<List<Integer>> malwareCounts, int malwareProblemDays,
            int malwareTotalScans, int malwareTotalDetections, int malwareTotalResolved, int malwareTotalIgnored,
            List<List<Integer>> webSecCounts, int webSecProblemDays, int webSecTotalScans, int webSecTotalDetections,
            int webSecTotalResolved, int webSecTotalIgnored, int newAccounts, int familyNewAccounts, int newBreaches,
            int solvedBreaches, int accountScans, int networks, int unsecuredNetworks, int successfulUnlocks,
            int failedUnlocks, List<String> newApps, List<String> protectedApps) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.malwareCounts = malwareCounts;
        this.malwareProblemDays = malwareProblemDays;
        this.malwareTotalScans = malwareTotalScans;
        this.malwareTotalDetections = malwareTotalDetections;
        this.malwareTotalResolved = malwareTotalResolved;
        this.malwareTotalIgnored = malwareTotalIgnored;
        this.webSecCounts = webSecCounts;
        this.webSecProblemDays = webSecProblemDays;
        this.webSecTotalScans = webSecTotalScans;
        this.webSecTotalDetections = webSecTotalDetections;
        this.webSecTotalResolved = webSecTotalResolved;
        this.webSecTotalIgnored = webSecTotalIgnored;
        this.newAccounts = newAccounts;
        this.familyNewAccounts = familyNewAccounts;
        this.newBreaches = newBreaches;
        this.solvedBreaches = solvedBreaches;
        this.accountScans = accountScans;
        this.networks = networks;
        this.unsecuredNetworks = unsecuredNetworks;
        this.successfulUnlocks = successfulUnlocks;
        this.failedUnlocks = failedUnlocks;
        this.newApps = newApps;
        this.protectedApps = protectedApps;
    }

    public void setPrevious(ScanReport previous) {
        this.previous = previous;
    }

    /** Sum of the week's counts at index clean (only == true) or at every other index. */
    private static int sum(List<List<Integer>> days, int clean, boolean only) {
        int total = 0;
        for (List<Integer> day : days) {
            for (int i = 0; i < day.size(); i++) {
                if ((i == clean) == only) {
                    total += day.get(i);
                }
            }
        }
        return total;
    }

    private int malwareClean() {
        return DetectionTypes.getDetectionNames().indexOf("clean");
    }

    private int webClean() {
        return DetectionTypes.getDetectionIds().indexOf(1);
    }

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public List<List<Integer>> getDailyCounts() { return malwareCounts; }
    public List<List<Integer>> getDailyDetections() { return webSecCounts; }
    public int getMalwareProblemDays() { return malwareProblemDays; }
    public int getWebSecProblemDays() { return webSecProblemDays; }
    public List<String> getProtectedApps() { return protectedApps; }

    /** Threats the scans found this week. */
    public int getDetectedCount() { return sum(malwareCounts, malwareClean(), false); }
    /** Items the scans found clean this week. */
    public int getSecondaryCount() { return sum(malwareCounts, malwareClean(), true); }
    /** Items scanned this week. */
    public int getTotalCount() { return getDetectedCount() + getSecondaryCount(); }
    /** Dangerous URLs this week. */
    public int getInfectedCount() { return sum(webSecCounts, webClean(), false); }
    public int getBlockedCount() { return getInfectedCount(); }
    /** Clean URLs this week. */
    public int getCleanCount() { return sum(webSecCounts, webClean(), true); }

    public int getPreviousDetectedCount() { return previous == null ? 0 : previous.getDetectedCount(); }
    public int getPreviousSecondaryCount() { return previous == null ? 0 : previous.getSecondaryCount(); }
    public int getPreviousInfectedCount() { return previous == null ? 0 : previous.getInfectedCount(); }
    public int getPreviousCleanCount() { return previous == null ? 0 : previous.getCleanCount(); }

    public int getMalwareTotalScans() { return malwareTotalScans + getTotalCount(); }
    public int getMalwareTotalDetections() { return malwareTotalDetections + getDetectedCount(); }
    public int getMalwareTotalResolved() { return malwareTotalResolved; }
    public int getMalwareTotalIgnored() { return malwareTotalIgnored; }
    public int getWebSecTotalScans() { return webSecTotalScans + getInfectedCount() + getCleanCount(); }
    public int getWebSecTotalDetections() { return webSecTotalDetections + getInfectedCount(); }
    public int getWebSecTotalResolved() { return webSecTotalResolved; }
    public int getWebSecTotalIgnored() { return webSecTotalIgnored; }

    /** Threats found up to the end of this week, and up to its start. */
    public int getCurrentCount() { return getMalwareTotalDetections() + getWebSecTotalDetections(); }
    public int getPreviousCount() { return malwareTotalDetections + webSecTotalDetections; }

    public int getAppLockTotalCount() { return protectedApps.size(); }
    public int getAppLockScannedCount() { return successfulUnlocks; }
    public int getAppLockInfectedCount() { return failedUnlocks; }
    public int getAppLockPendingCount() { return newApps.size(); }

    public int getAccountInfectedCount() { return newBreaches; }
    public int getAccountTotalCount() { return accountScans; }
    public int getAccountMaliciousCount() { return familyNewAccounts; }
    public int getAccountSafeCount() { return solvedBreaches; }
    public int getAccountPendingCount() { return newAccounts; }
}
