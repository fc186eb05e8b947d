package app.antitheft;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import config.AppConfigHolder;

/**
 * The apps the user locked, kept in the app lock preferences. Nothing is locked before the app
 * lock SDK has a context.
 */
public final class LockedPackageRegistry {
    private static final LockedPackageRegistry INSTANCE = new LockedPackageRegistry();
    private static final String KEY = "PREF_LOCKED_PACKAGES";

    private LockedPackageRegistry() {
    }

    public static LockedPackageRegistry getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = AppConfigHolder.INSTANCE.getContext();
        return context == null ? null : context.getSharedPreferences("BDAppLockPackages", Context.MODE_PRIVATE);
    }

    public boolean isLocked(String packageName) {
        SharedPreferences prefs = prefs();
        return prefs != null && packageName != null && prefs.getStringSet(KEY, new HashSet<>()).contains(packageName);
    }

    public boolean isAnyLocked() {
        SharedPreferences prefs = prefs();
        return prefs != null && !prefs.getStringSet(KEY, new HashSet<>()).isEmpty();
    }

    /** Locks (true) or unlocks the app. */
    public synchronized void setLocked(String packageName, boolean locked) {
        SharedPreferences prefs = prefs();
        if (prefs == null || packageName == null) {
            return;
        }
        Set<String> packages = new HashSet<>(prefs.getStringSet(KEY, new HashSet<>()));
        if (locked) {
            packages.add(packageName);
        } else {
            packages.remove(packageName);
        }
        prefs.edit().putStringSet(KEY, packages).apply();
    }
}
