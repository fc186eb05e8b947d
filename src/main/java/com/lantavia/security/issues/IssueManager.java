package com.lantavia.security.issues;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.issues.Issue;
import com.lantavia.security.AppConfig;
import com.lantavia.security.BDApplication;

/**
 * The device issues the app currently reports (for example accessibility turned off). The ids are
 * kept in preferences and mirrored to the account's issue list on the server.
 */
public final class IssueManager {
    private static final String PREFS = "device_issues";
    private static final String KEY_ISSUES = "active_issues";
    private static IssueManager instance;

    private final SharedPreferences prefs;

    private IssueManager(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null until the application object exists.
     */
    public static synchronized IssueManager getInstance() {
        if (instance == null && BDApplication.instance != null) {
            instance = new IssueManager(BDApplication.instance);
        }
        return instance;
    }

    private Set<String> stored() {
        return new HashSet<>(prefs.getStringSet(KEY_ISSUES, new HashSet<>()));
    }

    private static app.issues.IssueManager server() {
        return new app.issues.IssueManager(AppConfig.connectAppFullId);
    }

    private static Issue toIssue(int issueId) {
        return new Issue(issueId, 1, 1, null);
    }

    public synchronized void addIssue(int issueId) {
        Set<String> issues = stored();
        issues.add(String.valueOf(issueId));
        prefs.edit().putStringSet(KEY_ISSUES, issues).apply();
        List<Issue> added = new ArrayList<>();
        added.add(toIssue(issueId));
        server().addIssues(added, null);
    }

    public synchronized void removeIssue(int issueId) {
        Set<String> issues = stored();
        issues.remove(String.valueOf(issueId));
        prefs.edit().putStringSet(KEY_ISSUES, issues).apply();
        List<Integer> removed = new ArrayList<>();
        removed.add(issueId);
        server().removeIssues(removed, null);
    }

    /**
     * Sends the whole current list again, replacing what the server holds.
     */
    public synchronized void refresh() {
        List<Issue> issues = new ArrayList<>();
        for (String id : stored()) {
            issues.add(toIssue(Integer.parseInt(id)));
        }
        server().setIssues(issues, null);
    }
}
