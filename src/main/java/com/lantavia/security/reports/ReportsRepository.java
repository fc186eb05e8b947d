package com.lantavia.security.reports;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import account.privacy.LeakRecord;
import app.breach.BreachAccount;
import app.report.ReportDay;
import app.report.ReportStore;
import app.report.ScanReport;
import app.reports.DetectionTypes;
import com.lantavia.security.BDApplication;
import com.lantavia.security.applock.AppLockHelper;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Data of the reports screen: the breach-monitored accounts shown in the account privacy part of
 * the report.
 */
public final class ReportsRepository {
    private static ReportsRepository instance;

    private final List<BreachAccount> accounts = new ArrayList<>();
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;
    private final Set<String> dismissed = new HashSet<>();
    private ScanReport lastWeekReport;
    private ScanReport previousWeekReport;

    private ReportsRepository() {
    }

    public static synchronized ReportsRepository getInstance() {
        if (instance == null) {
            instance = new ReportsRepository();
        }
        return instance;
    }

    /** The report's counters, kept in the "reports" preferences; the first use marks the install. */
    public synchronized ReportStore getStore() {
        Context context = BDApplication.instance;
        ReportStore store = new ReportStore(context.getSharedPreferences("reports", Context.MODE_PRIVATE));
        if (store.getInstallTime() == null) {
            store.setInstallTime(System.currentTimeMillis());
        }
        return store;
    }

    /** Counts a URL checked by web protection under its first category, on today's web counts. */
    public synchronized void recordUrlScan(List<Integer> categories) {
        ReportStore store = getStore();
        int column = DetectionTypes.getDetectionIds().indexOf(categories.get(0));
        String today = store.getWebSecStats(ReportDay.INSTANCE.getToday().getMillis());
        store.setWebSecStats(add(today, DetectionTypes.getDetectionIds().size(), column < 0 ? 0 : column, 1));
    }

    /**
     * Counts a finished malware scan on today's counts: the clean files under "clean", each threat
     * under its type ("malware" for a type the report has no column for).
     */
    public synchronized void recordScan(int totalFiles, int infectedFiles, Map<String, Integer> types) {
        ReportStore store = getStore();
        List<String> names = DetectionTypes.getDetectionNames();
        String stats = store.getMalwareStats(ReportDay.INSTANCE.getToday().getMillis());
        stats = add(stats, names.size(), names.indexOf("clean"), Math.max(0, totalFiles - infectedFiles));
        for (Map.Entry<String, Integer> type : types.entrySet()) {
            int column = names.indexOf(type.getKey());
            stats = add(stats, names.size(), column < 0 ? names.indexOf("malware") : column, type.getValue());
        }
        store.setMalwareStats(stats);
    }

    /** Counts an unlock attempt of the app lock's PIN screen, successful or failed. */
    public synchronized void recordUnlock(boolean success) {
        ReportStore store = getStore();
        if (success) {
            store.setSuccessfulUnlocks(store.getSuccessfulUnlocks() + 1);
        } else {
            store.setFailedUnlocks(store.getFailedUnlocks() + 1);
        }
    }

    private static String add(String stats, int size, int column, int count) {
        Integer[] counts = new Integer[size];
        Arrays.fill(counts, 0);
        if (stats != null) {
            String[] parts = stats.split(",");
            for (int i = 0; i < parts.length && i < size; i++) {
                counts[i] = Integer.parseInt(parts[i]);
            }
        }
        counts[column] += count;
        return android.text.TextUtils.join(",", counts);
    }

    /**
     * Builds this week's report (Monday to Monday, UTC) and the week before it; the week before is
     * left out when the app was installed after it ended.
     */
    public synchronized void load() {
        ReportStore store = getStore();
        ScanReport current = store.buildReport(null);
        store.setEndTime(current.getStartTime());
        ScanReport previous = store.getInstallTime() < current.getStartTime() ? store.buildReport(null) : null;
        store.setEndTime(0L);
        lastWeekReport = store.buildReport(previous);
        lastWeekReport.setPrevious(previous);
        previousWeekReport = previous;
    }

    public synchronized ScanReport getLastWeekReport() {
        return lastWeekReport;
    }

    public synchronized ScanReport getPreviousWeekReport() {
        return previousWeekReport;
    }

    /** Whole weeks from the install to time. */
    public synchronized int weekIndexOf(long time) {
        return (int) ((time - getStore().getInstallTime()) / WEEK);
    }

    public synchronized void dismissCard(String card) {
        dismissed.add(card);
    }

    /** A feature counts as set up when it holds something (locked apps, monitored accounts) or its card was dismissed. */
    public synchronized boolean isFeatureActive(String feature) {
        if (dismissed.contains(feature)) {
            return true;
        }
        if ("Applock".equals(feature)) {
            return !AppLockHelper.INSTANCE.getEnabledPackages().isEmpty();
        }
        return !accounts.isEmpty();
    }

    /** Empties the report. */
    public synchronized void clear() {
        accounts.clear();
    }

    public synchronized void clearAccounts() {
        accounts.clear();
    }

    public synchronized void addAccounts(List<BreachAccount> newAccounts) {
        accounts.addAll(newAccounts);
    }

    /**
     * Replaces the accounts of the report after a leak check (the account privacy screen's rescan)
     * and counts the check, with the open leaks it found and the solved ones.
     */
    public synchronized void save(List<BreachAccount> newAccounts) {
        accounts.clear();
        accounts.addAll(newAccounts);
        List<LeakRecord> open = new ArrayList<>();
        int solved = 0;
        for (BreachAccount account : newAccounts) {
            if (account.getLeaks() == null) continue;
            for (LeakRecord leak : account.getLeaks()) {
                if (Integer.valueOf(1).equals(leak.getSolved())) solved++; else open.add(leak);
            }
        }
        ReportStore store = getStore();
        store.setTotalScans(store.getTotalScans() + 1);
        store.setNewBreaches(new Gson().toJson(open));
        store.setSolvedBreaches(solved);
    }

    /**
     * Called after an account changed in place. The report holds the same account objects, so it
     * already holds the change.
     */
    public synchronized void refresh() {
    }
}
