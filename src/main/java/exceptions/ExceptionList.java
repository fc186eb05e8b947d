package exceptions;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Packages the user excluded from behavioural detection, kept in the "behavioural_exceptions"
 * preferences.
 */
public final class ExceptionList {
    private static final String PREFS = "behavioural_exceptions";
    private static final String KEY_PACKAGES = "packages";

    private static ExceptionList instance;

    private final SharedPreferences prefs;

    private ExceptionList(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ExceptionList getInstance(Context context) {
        if (instance == null) {
            instance = new ExceptionList(context);
        }
        return instance;
    }

    public synchronized void add(String packageName) {
        Set<String> packages = new HashSet<>(prefs.getStringSet(KEY_PACKAGES, Collections.<String>emptySet()));
        if (packages.add(packageName)) {
            prefs.edit().putStringSet(KEY_PACKAGES, packages).apply();
        }
    }

    public synchronized void remove(String packageName) {
        Set<String> packages = new HashSet<>(prefs.getStringSet(KEY_PACKAGES, Collections.<String>emptySet()));
        if (packages.remove(packageName)) {
            prefs.edit().putStringSet(KEY_PACKAGES, packages).apply();
        }
    }

    public synchronized boolean contains(String packageName) {
        return prefs.getStringSet(KEY_PACKAGES, Collections.<String>emptySet()).contains(packageName);
    }

    /** The excluded packages in alphabetical order. */
    public synchronized List<String> getPackages() {
        List<String> packages = new ArrayList<>(prefs.getStringSet(KEY_PACKAGES, Collections.<String>emptySet()));
        Collections.sort(packages);
        return packages;
    }
}
