/*
 * Posts a notification when an intruder is caught unlocking the device or a locked app, as
 * reported on the local broadcast bus. register and unregister keep at most one receiver attached.
 * onReceive sets the notification id, unlock mode, target screen, message and dismiss intent per
 * action. A shared tail then posts the notification and logs an analytics event with the mode as
 * unlock_source. The tail runs only when a known action filled in the screen, message and mode.
 */
package com.lantavia.security.applock;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantavia.security.AppConfig;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.receivers.DismissNotificationReceiver;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ssd.android.vipre.R;

import notifications.NotificationBuilder;
import app.IntentFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ids.FileIdentifier;

public class NotificationIntruderReceiver extends BroadcastReceiver {

    /**
     * Single registered receiver; null means not registered, so repeated register or unregister
     * calls are harmless.
     */
    private static NotificationIntruderReceiver instance = null;

    static public void register(Context ctx) {
        if (instance == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lantavia.applock.sdk.INTRUDER_DEVICE_UNLOCK");
            intentFilter.addAction("com.lantavia.applock.sdk.INTRUDER_APP_UNLOCK");
            LocalBroadcastManager.getInstance(ctx).registerReceiver(instance = new NotificationIntruderReceiver(), intentFilter);
        }
    }

    static public void unregister(Context ctx) {
        if (instance != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(instance);
            instance = null;
        }
    }

    private final String shownEvent = "notification_shown";
    /**
     * Event name logged to Firebase Analytics after the notification is posted, with the unlock
     * mode as a parameter.
     */
    final String snapShownEvent = "snap_notification_shown";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;

        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return;

        Intent activity = null;
        String messageStr = null;
        PendingIntent dismissPendingIntent = null;
        String mode = null;
        // Sentinel value; the check after the switch relies on activity, message and mode instead,
        // which stay null for any action outside the two cases.
        int id = Integer.MIN_VALUE;

        switch (action) {
            case "com.lantavia.applock.sdk.INTRUDER_APP_UNLOCK":

                id = 1400;
                mode = "unlock_apps";

                activity = IntentFactory.createMainIntent(context, R.id.feature_applock, -1, "snap_photo_notification");
                // Marks the opened screen so it can reset the list of intruded apps.
                activity.putExtra("RESET_APPS_INTRUDED", true);

                String appIntruded = intent.getStringExtra("APP_INTRUDED");
                // Without an APP_INTRUDED name a generic plural message is used; otherwise the
                // name fills the single-app message.
                if (TextUtils.isEmpty(appIntruded)) {
                    messageStr = context.getString(R.string.snap_photo_apps_intruded_notif);
                } else {
                    messageStr = String.format(context.getString(R.string.snap_photo_app_intruded_notif), appIntruded);
                }

                dismissPendingIntent = DismissNotificationReceiver.createDismissIntent(context, "app_lock", "snap_photo_notification");
                Analytics.getInstance().trackEvent("app_lock", "snap_photo_notification", "shown", false);
                break;
            case "com.lantavia.applock.sdk.INTRUDER_DEVICE_UNLOCK":

                id = 1602;
                mode = "unlock_device";

                // The device case opens the anti-theft feature under the "more" tab, unlike the
                // app case, which passes -1 as the second target.
                activity = IntentFactory.createMainIntent(context, R.id.navigation_more, R.id.feature_antitheft, "snap_photo_notification");
                messageStr = context.getString(R.string.snap_photo_device_intruded_notif);

                dismissPendingIntent = DismissNotificationReceiver.createDismissIntent(context, "anti_theft", "snap_photo_notification");
                Analytics.getInstance().trackEvent("anti_theft", "snap_photo_notification", "shown", false);
                break;
        }

        // Unknown actions leave all three values null and end here without posting or logging.
        if (activity == null || TextUtils.isEmpty(messageStr) || TextUtils.isEmpty(mode)) {
            return;
        }

        activity.putExtra("START_FROM_NOTIFICATION", true);

        // The request code comes from the mode string, so the app and device notifications get
        // separate pending intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, FileIdentifier.getId(mode), activity, AppConfig.PendingIntentFlags.mutableFlag);

        NotificationBuilder.showNotification(context,
                "HIGH_PRIORITY",
                id,
                context.getString(R.string.snap_photo),
                messageStr,
                R.drawable.notification_app_logo,
                R.color.notification_icon_color,
                true, false, false,
                pendingIntent, dismissPendingIntent);

        // The mode ("unlock_apps" or "unlock_device") tells the two intruder sources apart in the
        // logged event.
        Bundle bundle = new Bundle();
        bundle.putString("unlock_source", mode);
        FirebaseAnalytics.getInstance(context).logEvent(snapShownEvent, bundle);
    }
}
