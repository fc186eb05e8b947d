/*
 * Posts and cancels app lock notifications. The "not configured" reminder stops after two
 * dismissals and waits three days after the stored time. Its dismiss PendingIntent broadcasts a
 * private action. A receiver, registered on the application context when the notification is
 * posted, records the time, raises the count and unregisters itself. The sensitive-app
 * notification sends its Lock and Never buttons to NotificationButtonClickActivity with the
 * package name and notification ID. That ID is built from "lock" plus the package name, the same
 * key cancelLockNotification uses to remove it.
 */
package com.lantavia.security.applock;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationCompat;

import com.lantavia.security.PasswordManager;
import com.lantavia.security.receivers.DismissNotificationReceiver;
import com.ssd.android.vipre.R;

import java.util.concurrent.TimeUnit;

import app.IntentFactory;
import app.ServiceLocator;
import util.ActivityLauncher;
import ids.FileIdentifier;
import com.lantavia.security.ec.Analytics;
import time.Clock;
import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;
import notifications.NotificationBuilder;

class AppLockNotifications {

    /**
     * Example: with a count of 1 and a stored time 2 days ago the method returns early; at 3 days
     * or more it posts.
     */
    static void showNotConfiguredNotification(Context ctx) {
        final PasswordManager preferences = ServiceLocator.getPreferences();

        // stop once the notification has been dismissed twice
        if (preferences.getAppLockNotConfiguredCount() >= 2) return;
        // wait at least 3 days since the stored time

        final long lastShownMs = preferences.getAppLockNotConfiguredTime();
        if (Clock.now() - lastShownMs < TimeUnit.DAYS.toMillis(3)) return;
        // Opens the main screen on the app lock feature with an extra asking to activate it;
        // request code 1401 equals the notification ID used below.
        Intent launchIntent = IntentFactory.createMainIntent(ctx,
                R.id.feature_applock, -1, "applock_not_configured_notif");
        launchIntent.putExtra("activate_applock", true);
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 1401,
                launchIntent, AppConfig.PendingIntentFlags.MUTABLE_FLAG);

        // dismiss broadcast receiver for action
        ctx.getApplicationContext().registerReceiver(dismissReceiver, new IntentFilter("com.lantavia.security.dismiss_notif_action"));
        Intent dismissIntent = new Intent("com.lantavia.security.dismiss_notif_action");
        // Limiting the broadcast to this app's package means only this app's receivers get it.
        dismissIntent.setPackage(ctx.getPackageName());

        PendingIntent dismissPIntent = PendingIntent.getBroadcast(ctx, 0, dismissIntent, AppConfig.PendingIntentFlags.MUTABLE_FLAG);

        NotificationBuilder.showNotification(ctx, "FEATURE_ACTIVATION",
                1401, ctx.getString(R.string.applock_title),
                ctx.getString(R.string.applock_new_app_not_configured), R.drawable.notification_app_logo,
                R.color.notification_icon_color, true, false, false, pIntent, dismissPIntent);
        Analytics.getInstance().trackEvent("app_lock", "applock_not_configured", "shown", false);
    }

    /**
     * One static receiver is shared by every posting; it is the only place that raises the
     * dismissal count that ends the reminders.
     */
    private static final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final PasswordManager preferences = ServiceLocator.getPreferences();
            // remember the dismissal time and count it
            preferences.setAppLockNotConfiguredTime(Clock.now());
            preferences.incrementAppLockNotConfiguredCount();
            // Unregistering after the first dismissal means the next posting registers it afresh.
            context.unregisterReceiver(this);
            Analytics.getInstance().trackEvent("app_lock", "applock_not_configured", "closed", false);
        }
    };

    static void showSensitiveAppNotification(Context ctx, String packageName) {
        String CHANNEL_TAG = "lock";
        // The key must stay "lock" plus the package name in both places, or cancelLockNotification
        // would miss this notification.
        int NOTIFICATION_ID = FileIdentifier.getId(CHANNEL_TAG + packageName);

        Intent lockIntent = new Intent(ctx, NotificationButtonClickActivity.class);
        Intent disableIntent = new Intent(ctx, NotificationButtonClickActivity.class);
        Intent viewIntent = IntentFactory.createMainIntent(ctx,
                R.id.feature_applock, -1, "applock_sensitive_app_notification");

        // prepare a 'Disable lock' button
        disableIntent.setAction("com.lantavia.antitheft.sdk.applock.DISABLE");
        disableIntent.putExtra("package_name", packageName);
        disableIntent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);

        // prepare a 'Lock' button
        lockIntent.setAction("com.lantavia.antitheft.sdk.applock.LOCK");
        lockIntent.putExtra("package_name", packageName);
        lockIntent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);

        viewIntent.putExtra("package_name", packageName);

        // Current time cut to int. All three PendingIntents share this request code, yet they stay
        // distinct because Intent matching also compares action and component: lock and disable
        // differ by action, and view targets another component.
        int requestCode = (int) Clock.now();
        PendingIntent lockPendingIntent = PendingIntent.getActivity(ctx, requestCode, lockIntent, AppConfig.PendingIntentFlags.MUTABLE_FLAG);
        PendingIntent disablePendingIntent = PendingIntent.getActivity(ctx, requestCode, disableIntent, AppConfig.PendingIntentFlags.MUTABLE_FLAG);

        PendingIntent viewPendingIntent = PendingIntent.getActivity(ctx, requestCode, viewIntent, AppConfig.PendingIntentFlags.MUTABLE_FLAG);

        NotificationBuilder.showNotificationWithActions(ctx,
                "PRIVACY", NOTIFICATION_ID,
                ctx.getString(R.string.applock_title),
                ctx.getString(R.string.applock_alert_new_app_description, getAppLabel(ctx, packageName)),
                R.drawable.notification_app_logo,
                R.color.notification_icon_color,
                true, false,
                viewPendingIntent,
                new NotificationCompat.Action[]{
                        new NotificationCompat.Action(R.drawable.alert_lock,
                                ctx.getString(R.string.applock_button_lock), lockPendingIntent),
                        new NotificationCompat.Action(R.drawable.alert_x,
                                ctx.getString(R.string.applock_button_never), disablePendingIntent)
                },
                DismissNotificationReceiver.createDismissIntent(ctx, "app_lock", "applock_sensitive_app")
        );

        Analytics.getInstance().trackEvent("app_lock", "applock_sensitive_app", "shown", false);
    }

    static void cancelLockNotification(Context ctx, String packageName) {
        String CHANNEL_TAG = "lock";
        int NOTIFICATION_ID = FileIdentifier.getId(CHANNEL_TAG + packageName);
        ActivityLauncher.cancelNotification(NOTIFICATION_ID, ctx);
    }

    /**
     * Returns the package name when there is no PackageManager, the loaded label on success, and
     * null when the package is not found or the lookup throws.
     */
    private static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        if (pm == null)
            return packageName;

        String modelName = null;
        try {
            PackageItemInfo info = pm.getApplicationInfo(packageName, 0);
            if (info == null) {
                AppLog.w("Applock", "can not get app info for package " + packageName + " in AppManager - GetAppPrettyName");
            } else {
                modelName = info.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception e) {
            AppLog.w("Applock", "Error in GetAppPrettyName - AppManager: " + e.toString());
        }
        return modelName;
    }
}
