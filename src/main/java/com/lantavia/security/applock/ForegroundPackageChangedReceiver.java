/*
 * Shows a one-time-style notification when a web browser that is not on the supported list comes
 * to the foreground, sending the user to the web security screen. The static register and
 * unregister pair keeps at most one receiver attached to the in-process local broadcast bus, so
 * events arrive only between those two calls. onReceive runs a chain of early exits: feature
 * enabled, fewer than two notifications counted, at least three days since the last one, package
 * is a browser, package not supported. Only when all pass does showUnsupportedBrowserNotification
 * post the notification and store the current time that the three-day check reads next time.
 */
package com.lantavia.security.applock;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lantavia.security.AppConfig;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.PasswordManager;
import com.lantavia.security.ec.Analytics;
import com.lantavia.websecurity.WebSecurityManager;
import com.ssd.android.vipre.R;

import notifications.NotificationBuilder;
import app.IntentFactory;
import app.ServiceLocator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import weldedor.BrowserInfo;
import time.Clock;
import app.obdetix.FentaRelManager;

import java.util.concurrent.TimeUnit;

public class ForegroundPackageChangedReceiver extends BroadcastReceiver {

    /**
     * Single registered receiver; null means not registered, which lets register and unregister be
     * called repeatedly without double registration or unregistering an unknown object.
     */
    private static ForegroundPackageChangedReceiver instance = null;

    /**
     * Subscribes only to the foreground package changed action on LocalBroadcastManager, so only
     * broadcasts sent inside this process reach onReceive.
     */
    public static void register(Context ctx) {
        if (instance == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.lantavia.applock.sdk.ACTION_FGND_PKG_CHANGED");
            LocalBroadcastManager.getInstance(ctx).registerReceiver(instance = new ForegroundPackageChangedReceiver(), intentFilter);
        }
    }

    /**
     * Clearing the field after unregistering lets a later register call attach a fresh receiver.
     */
    public static void unregister(Context ctx) {
        if (instance != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(instance);
            instance = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // When the feature is turned off nothing is shown and no preference is touched.
        if (!FentaRelManager.getInstance().isEnabled()) {
            return;
        }

        final PasswordManager passwordManager = ServiceLocator.getPreferences();
        // A stored count of two or more stops all further notifications and reports the limit to
        // the preferences object instead.
        if (passwordManager.getBrowserNotificationCount() >= 2) {
            passwordManager.onBrowserNotificationLimitReached();
            return;
        }

        long lastNotificationTime = passwordManager.getLastBrowserNotificationTime();
        // Math.abs also blocks when the stored time lies ahead of the clock; for example a
        // notification one day ago gives 86,400,000 ms, which is below 259,200,000 ms (three
        // days), so the method returns.
        if (Math.abs(Clock.currentTimeMillis() - lastNotificationTime) < TimeUnit.DAYS.toMillis(3)) {
            return;
        }

        switch (action) {
            case "com.lantavia.applock.sdk.ACTION_FGND_PKG_CHANGED":
                String pkgName = intent.getStringExtra("EXTRA_PKG_NAME");

                // Non-browser packages are ignored, so ordinary app switches never reach the
                // supported-browser scan.
                if (!NetworkInfo2.isBrowser(context, pkgName)) {
                    return;
                }

                // Any match with a supported browser package name means protection already covers
                // it and no notification is needed.
                for (final BrowserInfo browserAccessibilityProperty : WebSecurityManager.getInstance().getSupportedBrowsers()) {
                    String packageName = browserAccessibilityProperty.getPackageName();

                    if (packageName.equals(pkgName)) {
                        return;
                    }
                }

                showUnsupportedBrowserNotification(context);

                break;
        }
    }

    private void showUnsupportedBrowserNotification(@NonNull Context ctx) {
        Intent startApp = IntentFactory.createMainIntent(ctx, R.id.navigation_websecurity, -1, "unsupported_browser_notif");
        startApp.putExtra("START_FROM_UNSUPPORTED_BROWSER_NOTIF", true);

        // Request code 1500 matches the notification id passed below.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 1500, startApp, AppConfig.PendingIntentFlags.mutableFlag);

        // The dismiss broadcast is limited to this app's own package and carries the analytics
        // label used when the user swipes the notification away.
        Intent dismissIntent = new Intent("ACTION_DISMISS_BROWSER_NOTIFICATION");
        dismissIntent.setPackage(ctx.getPackageName());
        dismissIntent.putExtra("ANALYTICS_LABEL_DISMISS_NOTIFICATION", "unsupported_browser");
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(ctx, 0, dismissIntent, AppConfig.PendingIntentFlags.mutableFlag);

        NotificationBuilder.showNotification(ctx,
                "HIGH_PRIORITY",
                1500,
                ctx.getString(R.string.web_security_title),
                ctx.getString(R.string.autopilot_wp_notification),
                R.drawable.notification_app_logo,
                R.color.notification_icon_color,
                true, false, false,
                pendingIntent, dismissPendingIntent);

        // Saving the time here is what the three-day check in onReceive reads on the next event.
        final PasswordManager passwordManager = ServiceLocator.getPreferences();
        passwordManager.setLastBrowserNotificationTime(Clock.currentTimeMillis());

        Analytics.getInstance().trackEvent("web_protection", "unsupported_browser_notif", "shown", false);
    }
}
