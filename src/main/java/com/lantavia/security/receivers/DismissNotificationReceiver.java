package com.lantavia.security.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.lantavia.security.ec.Analytics;

/**
 * Reports the dismissal of a notification. The delete intent of a notification carries its
 * feature and subfeature, and swiping it away sends them here to be tracked as "closed".
 */
public final class DismissNotificationReceiver extends BroadcastReceiver {

    private static final String ACTION = "com.lantavia.security.action.NOTIFICATION_DISMISSED";
    private static final String EXTRA_FEATURE = "feature";
    private static final String EXTRA_SUBFEATURE = "subfeature";

    private static DismissNotificationReceiver registered;

    /**
     * Registers the receiver once for the life of the process.
     */
    public static synchronized void init(Context context) {
        if (registered == null) {
            registered = new DismissNotificationReceiver();
            ContextCompat.registerReceiver(context.getApplicationContext(), registered,
                    new IntentFilter(ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * The delete intent for a notification of the given feature and subfeature. Each pair gets its
     * own request code, so the extras of one pair never replace those of another.
     */
    public static PendingIntent createDismissIntent(Context context, String feature, String subfeature) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_FEATURE, feature);
        intent.putExtra(EXTRA_SUBFEATURE, subfeature);
        int requestCode = (ACTION + feature + subfeature).hashCode();
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent getDismissIntent(Context context, String feature, String subfeature) {
        return createDismissIntent(context, feature, subfeature);
    }

    public static PendingIntent createPendingIntent(Context context, String feature, String subfeature) {
        return createDismissIntent(context, feature, subfeature);
    }

    public static PendingIntent getPendingIntent(Context context, String feature, String subfeature) {
        return createDismissIntent(context, feature, subfeature);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String feature = intent.getStringExtra(EXTRA_FEATURE);
        if (feature == null) {
            return;
        }
        Analytics.getInstance().trackEvent(feature, intent.getStringExtra(EXTRA_SUBFEATURE), "closed", false);
    }
}
