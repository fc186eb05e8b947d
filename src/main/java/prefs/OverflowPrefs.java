/*
 * Static accessors over one private SharedPreferences file for overflow check settings,
 * timestamps, stored entries and account privacy limits. The file is opened once in the static
 * initializer from ContextProvider's context, so that context must be set before the class is
 * first touched. Every setter writes with apply(), so later reads see the value at once while the
 * disk write happens in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import appcontext.ContextProvider;
import kotlin.jvm.internal.Intrinsics;

public final class OverflowPrefs{

    /**
     * Every member is static, so this instance carries no state.
     */
    public static final OverflowPrefs instance = new OverflowPrefs();
    private static final String PREF_OVERFLOW_ENTRIES_GSON = "PREF_OVERFLOW_ENTRIES_GSON";
    private static final String PREF_OVERFLOW_LAST_CHECK_TIMESTAMP = "PREF_OVERFLOW_LAST_CHECK_TIMESTAMP";
    private static final String PREF_OVERFLOW_LAST_SCAN_TIMESTAMP = "PREF_OVERFLOW_LAST_SCAN_TIMESTAMP";
    private static final String PREF_OVERFLOW_PERIODIC_CHECK_DAYS = "PREF_OVERFLOW_PERIODIC_CHECK_DAYS";
    private static final String PREF_OVERFLOW_PERIODIC_CHECK_STATUS = "PREF_OVERFLOW_PERIODIC_CHECK_STATUS";
    private static final String PREF_ACCOUNT_PRIVACY_SCAN_LIMIT = "PREF_ACCOUNT_PRIVACY_SCAN_LIMIT";
    private static final String PREF_ACCOUNT_PRIVACY_INVENTORY_LIMIT = "PREF_ACCOUNT_PRIVACY_INVENTORY_LIMIT";
    /**
     * Shared by every accessor and assigned once in the static block below.
     */
    private static final SharedPreferences prefs;

    static {
        Context context = ContextProvider.INSTANCE.getContext();
        // A null context throws here, during class initialization, so no accessor can run.
        Intrinsics.checkNotNull(context);
        prefs = context.getSharedPreferences("BD_PRIVACY_SDK_SETTINGS", Context.MODE_PRIVATE);
    }

    private OverflowPrefs() {
    }

    public static final String getOverflowEntries() {
        // Guards against a null stored value, so callers always get a string, empty when nothing
        // was saved.
        String str = prefs.getString(PREF_OVERFLOW_ENTRIES_GSON, "");
        return str == null ? "" : str;
    }

    public static final void setOverflowEntries(String sValue) {
        Intrinsics.checkNotNullParameter(sValue, "sValue");
        prefs.edit().putString(PREF_OVERFLOW_ENTRIES_GSON, sValue).apply();
    }

    public static final void setOverflowLastCheck(long timestamp) {
        prefs.edit().putLong(PREF_OVERFLOW_LAST_CHECK_TIMESTAMP, timestamp).apply();
    }

    public static final void setOverflowLastScan(long timestamp) {
        prefs.edit().putLong(PREF_OVERFLOW_LAST_SCAN_TIMESTAMP, timestamp).apply();
    }

    public static final long getOverflowLastCheck() {
        return prefs.getLong(PREF_OVERFLOW_LAST_CHECK_TIMESTAMP, 0L);
    }

    public static final int getOverflowPeriodicDays() {
        // Defaults to 3 days when no period was stored.
        return prefs.getInt(PREF_OVERFLOW_PERIODIC_CHECK_DAYS, 3);
    }

    public static final void setOverflowPeriodicDays(int days) {
        prefs.edit().putInt(PREF_OVERFLOW_PERIODIC_CHECK_DAYS, days).apply();
    }

    public static final boolean isOverflowPeriodicEnabled() {
        // Periodic checks stay off until explicitly enabled.
        return prefs.getBoolean(PREF_OVERFLOW_PERIODIC_CHECK_STATUS, false);
    }

    public static final void setOverflowPeriodicEnabled(boolean enabled) {
        prefs.edit().putBoolean(PREF_OVERFLOW_PERIODIC_CHECK_STATUS, enabled).apply();
    }

    public static final void setScanLimit(int setScanLimit) {
        prefs.edit().putInt(PREF_ACCOUNT_PRIVACY_SCAN_LIMIT, setScanLimit).apply();
    }

    /** 0 when no limit was stored. */
    public static final int getInventoryLimit() {
        return prefs.getInt(PREF_ACCOUNT_PRIVACY_INVENTORY_LIMIT, 0);
    }

    public static final void setInventoryLimit(int setInventoryLimit) {
        prefs.edit().putInt(PREF_ACCOUNT_PRIVACY_INVENTORY_LIMIT, setInventoryLimit).apply();
    }
}
