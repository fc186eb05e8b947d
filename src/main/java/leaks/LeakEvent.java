package leaks;

import android.text.format.DateUtils;
import android.view.View;

import java.text.DateFormat;
import java.util.Date;

import account.privacy.LeakRecord;
import app.ServiceLocator;
import app.breach.BreachAccount;
import app.cards.StringResolver;
import com.lantavia.security.PasswordManager;
import com.ssd.android.vipre.R;

/**
 * Display rules of the account privacy screens (status colors and icons, scan times) and the
 * payload the account privacy view models post to their screens.
 */
public final class LeakEvent {
    private LeakEvent() {
    }

    private static boolean isPending(BreachAccount account) {
        return Boolean.FALSE.equals(account.getAccountAdded()) || !account.isConfirmed();
    }

    /**
     * Grey while the account is not added or not validated, red with unresolved leaks, green
     * otherwise.
     */
    public static int getStatusColor(BreachAccount account) {
        if (isPending(account)) {
            return R.color.obsidian40;
        }
        return account.countUnresolvedLeaks() > 0 ? R.color.pastel_red : R.color.pastel_green;
    }

    public static int getStatusIcon(BreachAccount account) {
        if (isPending(account)) {
            return R.drawable.solid_circle_grey;
        }
        return account.countUnresolvedLeaks() > 0 ? R.drawable.solid_circle_red : R.drawable.solid_circle_green;
    }

    private static long lastScanTime() {
        PasswordManager preferences = ServiceLocator.getPreferences();
        return Math.max(preferences.getAccountsScanEndTime(), preferences.getAccountsSyncTime());
    }

    /**
     * The last scan as relative time, for example "5 minutes ago", or "never".
     */
    public static String getLastScanTime(StringResolver resources) {
        long last = lastScanTime();
        if (last <= 0) {
            return resources.getStringOrEmpty(R.string.never);
        }
        return DateUtils.getRelativeTimeSpanString(last, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * True once a leak scan has run to its end.
     */
    public static boolean hasCompletedScan() {
        return ServiceLocator.getPreferences().getAccountsScanEndTime() > 0;
    }

    private static boolean isSolved(LeakRecord leak) {
        return leak != null && leak.getSolved() != null && leak.getSolved() == 1;
    }

    /**
     * The check icon shows only on solved leaks.
     */
    public static int getIconVisibility(LeakRecord leak) {
        return isSolved(leak) ? View.VISIBLE : View.INVISIBLE;
    }

    public static int getIconTintColor(LeakRecord leak) {
        return isSolved(leak) ? R.color.pastel_green : R.color.obsidian40;
    }

    /**
     * Date of the leak, or an empty text when it is unknown.
     */
    public static String getSubTitle(LeakRecord leak) {
        if (leak == null || leak.getTimestamp() == null || leak.getTimestamp() <= 0) {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(leak.getTimestamp()));
    }

    public static int getTitleTextColor(LeakRecord leak) {
        return isSolved(leak) ? R.color.obsidian40 : R.color.obsidian90;
    }

    /**
     * An integer code for the screen plus optional data, for example an account or a leak.
     */
    public static class LeakEventPayload<T> {
        private final int type;
        private final T data;

        public LeakEventPayload(int type) {
            this(type, null);
        }

        public LeakEventPayload(int type, T data) {
            this.type = type;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public T getData() {
            return data;
        }
    }
}
