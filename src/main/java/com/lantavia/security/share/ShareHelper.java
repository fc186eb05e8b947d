package com.lantavia.security.share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.ssd.android.vipre.R;

import app.ServiceLocator;
import app.deploy.AppLockEvent;

/**
 * Sharing the app: the share sheet with a message and the app's store link, and the dismissal of
 * the dashboard cards that invite to share.
 */
public final class ShareHelper {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static final ShareHelper instance = new ShareHelper();

    private ShareHelper() {
    }

    /**
     * Opens the share sheet with the share message and the given install link (the store link when
     * there is none). The option picked comes back as a ShareOptionEvent (ShareOptionReceiver).
     */
    public void share(Activity activity, String link) {
        String url = installLink(activity, link);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_message) + " " + url);
        PendingIntent picked = PendingIntent.getBroadcast(activity, 0,
                new Intent(activity, ShareOptionReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share), picked.getIntentSender()));
        } catch (ActivityNotFoundException ignored) {
            // nothing can share text
        }
    }

    /** The install link that is shared: the given one, or the app's store link when there is none. */
    public static String installLink(Context context, String link) {
        return link.isEmpty() ? STORE_URL + context.getPackageName() : link;
    }

    /** Ends the pending deploy share: its link and button text are dropped. */
    public static void dismiss(Context context) {
        AppLockEvent.instance.clear();
    }

    /**
     * Opens the system share sheet with the share message and the store link. source tells where
     * the user started from (1 dashboard card, 2 reports, 3 referral, 6 impact screen).
     */
    public static void shareContent(Activity activity, int source) {
        String text = activity.getString(R.string.share_app_message) + " " + STORE_URL + activity.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra("share_source", source);
        try {
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
        } catch (ActivityNotFoundException ignored) {
            // nothing can share text
        }
    }

    /** Hides the dashboard card inviting to share the app. */
    public static void dismissShareCard(Activity activity) {
        dismissCard("CARD_SHARE");
    }

    /** Hides the dashboard card inviting to the referral program. */
    public static void dismissReferralCard(Activity activity) {
        dismissCard("CARD_REFERRAL");
    }

    /** Takes the card off the dashboard the way the dashboard's own dismiss does (DashboardCardViewModel). */
    private static void dismissCard(String cardId) {
        ServiceLocator.getSecurityManager().onCardUpdated(cardId);
    }
}
