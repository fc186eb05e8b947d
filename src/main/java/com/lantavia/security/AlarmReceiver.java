package com.lantavia.security;

import android.content.Context;

import com.lantavia.antitheft.sdk.DailyAlarmReceiver;

import antitheft2.AntiTheftCommands;

/** The app's scheduled alarms: the anti-theft daily alarm runs while anti-theft is available. */
public final class AlarmReceiver {
    private AlarmReceiver() {
    }

    public static void refresh(Context context) {
        if (AntiTheftCommands.isAvailable()) {
            DailyAlarmReceiver.schedule(context);
        } else {
            DailyAlarmReceiver.cancel(context);
        }
    }
}
