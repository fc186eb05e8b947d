package com.lantavia.security.reports;

import java.util.ArrayList;
import java.util.List;

import app.breach.BreachAccount;

/**
 * Data of the reports screen: the breach-monitored accounts shown in the account privacy part of
 * the report.
 */
public final class ReportsRepository {
    private static ReportsRepository instance;

    private final List<BreachAccount> accounts = new ArrayList<>();
    /** URLs checked by web protection this run, per category of their first category. */
    private final java.util.Map<Integer, Integer> urlScans = new java.util.HashMap<>();

    private ReportsRepository() {
    }

    public static synchronized ReportsRepository getInstance() {
        if (instance == null) {
            instance = new ReportsRepository();
        }
        return instance;
    }

    /** Counts a URL checked by web protection under its first category. */
    public synchronized void recordUrlScan(List<Integer> categories) {
        urlScans.merge(categories.get(0), 1, Integer::sum);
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

    /** Replaces the accounts of the report. */
    public synchronized void save(List<BreachAccount> newAccounts) {
        accounts.clear();
        accounts.addAll(newAccounts);
    }

    /**
     * Called after an account changed in place. The report holds the same account objects, so it
     * already holds the change.
     */
    public synchronized void refresh() {
    }
}
