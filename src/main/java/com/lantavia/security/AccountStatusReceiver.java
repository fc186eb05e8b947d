package com.lantavia.security;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.ssd.android.vipre.R;

import app.notify.PushClient;
import com.lantavia.security.receivers.DismissNotificationReceiver;
import notifications.NotificationBuilder;
import time.Clock;

/**
 * Daily account status check for a registered user who is not logged in: while the user stays
 * logged out, a notification asks to sign in; once logged in, the check cancels itself.
 */
public final class AccountStatusReceiver extends BroadcastReceiver {

    private static final String ACTION = "com.lantavia.security.action.ACCOUNT_STATUS_CHECK";
    private static final int NOTIFICATION_ID = 1011;

    private static AccountStatusReceiver registered;

    /**
     * Registers the receiver once for the life of the process.
     */
    public static synchronized void init(Context context) {
        if (registered == null) {
            registered = new AccountStatusReceiver();
            ContextCompat.registerReceiver(context.getApplicationContext(), registered,
                    new IntentFilter(ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Runs the check once a day, the first time a day from now. Scheduling again replaces the
     * earlier alarm.
     */
    public static void scheduleCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC, Clock.now() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, checkIntent(context));
    }

    public static void cancelCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(checkIntent(context));
        }
    }

    private static PendingIntent checkIntent(Context context) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        if (PushClient.INSTANCE.isLoggedIn()) {
            cancelCheck(context);
            return;
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open == null) {
            return;
        }
        open.putExtra("source", "account_status_notification");
        PendingIntent openIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder.show(context, "APP_STATE", NOTIFICATION_ID,
                context.getString(R.string.app_name_long),
                context.getString(R.string.account_status_sign_in_notification),
                R.drawable.notification_app_logo, R.color.notification_icon_color,
                true, false, true, openIntent,
                DismissNotificationReceiver.createDismissIntent(context, "account_status", "sign_in"));
    }
}
