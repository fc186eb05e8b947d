package com.lantavia.security.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notifications.NotificationChannelHelper;

/**
 * Registered at runtime for NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED: when the user blocks or
 * unblocks one of the app's channels, the stored notification settings are synced again, which
 * reports the change.
 */
public class ChannelOffChecker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.app.action.NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED".equals(intent.getAction())) {
            return;
        }
        NotificationChannelHelper.INSTANCE.syncNotificationSettings(context.getApplicationContext());
    }
}
