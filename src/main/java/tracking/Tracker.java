package tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantavia.security.BDApplication;

/**
 * Keeps the user's interactions with the referral and share dashboard cards: how many times the
 * referral card was acted on, and when the share card was last dismissed.
 */
public final class Tracker {

    public static final Tracker instance = new Tracker();

    private static final String PREFS = "card_tracking";
    private static final String KEY_REFERRAL_ACTIONS = "referral_card_actions";
    private static final String KEY_SHARE_DISMISSED = "share_card_dismissed_time";

    private Tracker() {
    }

    private static SharedPreferences prefs() {
        return BDApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void onReferralCardAction() {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt(KEY_REFERRAL_ACTIONS, prefs.getInt(KEY_REFERRAL_ACTIONS, 0) + 1).apply();
    }

    public static void onShareCardDismissed() {
        prefs().edit().putLong(KEY_SHARE_DISMISSED, System.currentTimeMillis()).apply();
    }
}
