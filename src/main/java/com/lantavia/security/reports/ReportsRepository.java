package com.lantavia.security.reports;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.breach.BreachAccount;

/**
 * Data of the reports screen: the breach-monitored accounts shown in the account privacy part of
 * the report. Observers of getAccounts see every change; refresh re-publishes the list after its
 * accounts changed in place.
 */
public final class ReportsRepository {
    private static ReportsRepository instance;

    private final List<BreachAccount> accounts = new ArrayList<>();
    private final MutableLiveData<List<BreachAccount>> accountsData =
            new MutableLiveData<>(Collections.<BreachAccount>emptyList());

    private ReportsRepository() {
    }

    public static synchronized ReportsRepository getInstance() {
        if (instance == null) {
            instance = new ReportsRepository();
        }
        return instance;
    }

    public LiveData<List<BreachAccount>> getAccounts() {
        return accountsData;
    }

    /** Empties the report. */
    public synchronized void clear() {
        accounts.clear();
        publish();
    }

    public synchronized void clearAccounts() {
        accounts.clear();
        publish();
    }

    public synchronized void addAccounts(List<BreachAccount> newAccounts) {
        accounts.addAll(newAccounts);
        publish();
    }

    /** Replaces the accounts of the report. */
    public synchronized void save(List<BreachAccount> newAccounts) {
        accounts.clear();
        accounts.addAll(newAccounts);
        publish();
    }

    public synchronized void refresh() {
        publish();
    }

    private void publish() {
        accountsData.postValue(new ArrayList<>(accounts));
    }
}
