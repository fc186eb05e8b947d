package com.lantavia.antitheft.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bd.android.shared.AppLog;

/**
 * Daily alarm that uploads the device location: each day it starts {@link DailyAlarmService} with
 * the UPLOAD_LOCATION action.
 */
public class DailyAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "DailyAlarmReceiver";
    private static final int REQUEST_CODE = 7301;

    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Scheduling again replaces the earlier alarm, since the PendingIntent is the same.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(context));
        }
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, DailyAlarmReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent upload = new Intent(context, DailyAlarmService.class);
        upload.setAction("com.lantavia.antitheft.sdk.UPLOAD_LOCATION");
        try {
            context.startService(upload);
        } catch (IllegalStateException e) {
            // Background start limits (Android 8+) can refuse the start; the next alarm tries again.
            AppLog.w(TAG, "location upload not started: " + e.getMessage());
        }
    }
}
