/*
 * Stores the reports-enabled flag in a SharedPreferences file held in a static field, opened
 * through the application context. init must run first: until then reads return false and writes
 * are silently dropped.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsPrefs {
    private static SharedPreferences prefs;
    public static final SettingsPrefs INSTANCE = new SettingsPrefs();

    public final void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("karma.sdk.settings", 0);
    }

    private SettingsPrefs() {
    }

    /**
     * Once initialized, an unset flag defaults to true, so the "unset" and "uninitialized" states
     * give opposite answers.
     */
    public final boolean getReportsStatus() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("PREF_KARMA_REPORTS_STATUS", true);
        }
        return false;
    }

    public final void setReportsStatus(boolean on) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor edit;
        SharedPreferences.Editor putBoolean;
        SharedPreferences sharedPreferences2 = prefs;
        // The chained null checks only guard each step. apply updates the in-memory preferences at
        // once and writes to disk in the background.
        if (sharedPreferences2 == null || (sharedPreferences = sharedPreferences2) == null || (edit = sharedPreferences.edit()) == null || (putBoolean = edit.putBoolean("PREF_KARMA_REPORTS_STATUS", on)) == null) {
            return;
        }
        putBoolean.apply();
    }
}
