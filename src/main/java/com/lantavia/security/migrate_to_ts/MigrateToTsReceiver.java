package com.lantavia.security.migrate_to_ts;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Handles the scheduled migrate-to-TS jobs: the trial reminder checks the migration again, and the
 * removal job takes down a notification left from the migration. The receiver is enabled only
 * while the migration is on (it is declared disabled).
 */
public class MigrateToTsReceiver extends BroadcastReceiver {

    private static final String ACTION_TRIAL_REMINDER = "com.lantavia.security.action.MIGRATE_TO_TS_TRIAL";
    private static final String ACTION_REMOVE_NOTIFICATION = "com.lantavia.security.action.REMOVE_NOTIFICATION";

    public static void enableReceiver(Context context) {
        setEnabled(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableReceiver(Context context) {
        setEnabled(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setEnabled(Context context, int state) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, MigrateToTsReceiver.class), state, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_TRIAL_REMINDER:
                MigrateToTsRepository.INSTANCE.enqueueMigrateWorker(context);
                break;
            case ACTION_REMOVE_NOTIFICATION:
                MigrateToTsRepository.INSTANCE.dismissStaleNotification(context);
                break;
            default:
                break;
        }
    }
}
