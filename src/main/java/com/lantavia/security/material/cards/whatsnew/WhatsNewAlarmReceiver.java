package com.lantavia.security.material.cards.whatsnew;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ssd.android.vipre.R;

import app.whatsnew.WhatsNewConfig;

import features.WhatsNewGate;

/**
 * Reminder for the "what's new" content. update() re-arms a one-day alarm while the current
 * version is still unacknowledged and cancels it otherwise; when the alarm fires and the version
 * is still unacknowledged, a notification in the "SECURITY" channel opens the app with source
 * "whats_new_notification". Needs a manifest entry (not exported).
 */
public class WhatsNewAlarmReceiver extends BroadcastReceiver {

    private static final String ACTION_REMINDER = "com.lantavia.security.action.WHATS_NEW_REMINDER";

    private static final long REMINDER_DELAY_MS = 24L * 60 * 60 * 1000;

    private static final int NOTIFICATION_ID = 1700;

    private static int immutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private static PendingIntent reminderIntent(Context context) {
        Intent intent = new Intent(context, WhatsNewAlarmReceiver.class).setAction(ACTION_REMINDER);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
    }

    public static void update(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent reminder = reminderIntent(context);
        alarmManager.cancel(reminder);
        if (WhatsNewGate.isUnseen(new WhatsNewConfig())) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + REMINDER_DELAY_MS, reminder);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_REMINDER.equals(intent.getAction()) || !WhatsNewGate.isUnseen(new WhatsNewConfig())) {
            return;
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (!manager.areNotificationsEnabled()) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = null;
        if (launch != null) {
            launch.putExtra("source", "whats_new_notification");
            contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SECURITY")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.whats_new_notification_title))
                .setContentText(context.getString(R.string.whats_new_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        try {
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // POST_NOTIFICATIONS not granted (API 33+): the reminder is dropped.
        }
    }
}
