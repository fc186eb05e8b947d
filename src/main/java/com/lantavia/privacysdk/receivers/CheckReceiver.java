package com.lantavia.privacysdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import accounts.AccountsRepository;
import app.logging.EpaasLogger;
import time.Clock;
import com.bd.android.shared.scheduler.JobScheduler;
import prefs.OverflowPrefs;

import java.util.concurrent.TimeUnit;

public class CheckReceiver extends BroadcastReceiver {

    /**
     * A single static instance, so repeated register calls do not register a second receiver.
     */
    private static CheckReceiver receiver;

    public static void register(Context context) {
        if (receiver == null) {
            IntentFilter eventFilter = new IntentFilter("com.lantavia.security.action.ACCOUNT_PRIVACY_CHECK");
            receiver = new CheckReceiver();
            context.registerReceiver(receiver, eventFilter);
        }
    }

    /**
     * Cancels the existing job first, so calling this again replaces the schedule instead of
     * adding one. The interval comes from the stored day count. For 7 days that is 604,800
     * seconds, and the 12-hour value is 43,200 seconds.
     */
    public static void schedule(Context context) {
        int periodicRepeatingValue = OverflowPrefs.getOverflowPeriodicDays();

        JobScheduler.getInstance(context).cancel("com.lantavia.security.action.ACCOUNT_PRIVACY_CHECK");
        JobScheduler.getInstance(context).schedulePeriodic(0, "com.lantavia.security.action.ACCOUNT_PRIVACY_CHECK",
                null,
                TimeUnit.DAYS.toSeconds(periodicRepeatingValue),
                TimeUnit.HOURS.toSeconds(12),
                true, true);
    }

    /**
     * Clearing the field lets a later register create and register a fresh receiver.
     */
    public static void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            String action = intent.getAction();
            // A null or empty action is ignored before anything is logged.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            EpaasLogger.INSTANCE.logDebugCaller("accountPrivacy.CheckReceiver receive " + action +
                    " SettingsManager.getPeriodicCheckStatus()=" + OverflowPrefs.isOverflowPeriodicEnabled());

            if (TextUtils.equals(action, "com.lantavia.security.action.ACCOUNT_PRIVACY_CHECK") && OverflowPrefs.isOverflowPeriodicEnabled()) {
                long lastCheck = OverflowPrefs.getOverflowLastCheck();
                long diff = Clock.now() - lastCheck;
                int periodicRepeatingValue = OverflowPrefs.getOverflowPeriodicDays();
                // Drops triggers that arrive early. For example, with 7 days set, the check runs
                // only once 604,800,000 ms have passed since the last check. With 0 days, it runs
                // unless the clock has moved behind the last check.
                if (diff < TimeUnit.DAYS.toMillis(periodicRepeatingValue)) {
                    return;
                }
                AccountsRepository.getInstance().checkForLeaksInBackground(false, null, true);
            }
        }
    }

    /**
     * Cancels the job that schedule set for the same job name.
     */
    public static void cancelSchedule(Context context) {
        JobScheduler.getInstance(context).cancel("com.lantavia.security.action.ACCOUNT_PRIVACY_CHECK");
    }
}
