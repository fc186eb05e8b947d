package com.lantavia.antitheft.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import location.LocationUtils;

/**
 * Daily alarm that uploads the device location through the location scheduler.
 */
public class DailyAlarmReceiver extends BroadcastReceiver {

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

    /**
     * Asks the location scheduler for the daily upload (trigger 1): below Android 8 it starts
     * {@link DailyAlarmService}, from Android 8 on the fix comes to the location job.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LocationUtils.createScheduler().schedule(context, 1);
    }
}
