package notifications;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ssd.android.vipre.R;

import com.bd.android.shared.AppLog;

/**
 * Builds and posts the app's notifications on the channels created by NotificationChannelHelper.
 */
public final class NotificationBuilder {

    public static final String TAG = "NotificationBuilder";

    private NotificationBuilder() {
    }

    /**
     * Builder for the ongoing notification of a foreground service, on the FGND_SERVICES channel.
     * colorRes is a colour resource, or 0 for none.
     */
    public static NotificationCompat.Builder create(Context context, int colorRes) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "FGND_SERVICES")
                .setSmallIcon(R.drawable.notification_app_logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false);
        if (colorRes != 0) {
            builder.setColor(ContextCompat.getColor(context, colorRes));
        }
        return builder;
    }

    public static NotificationCompat.Builder createBuilder(Context context, int colorRes) {
        return create(context, colorRes);
    }

    public static void show(Context context, String channelId, int id, String title, String text,
                            int iconRes, int colorRes, boolean autoCancel, boolean ongoing,
                            boolean onlyAlertOnce, PendingIntent contentIntent, PendingIntent deleteIntent) {
        show(context, channelId, id, title, text, iconRes, colorRes, autoCancel, ongoing, onlyAlertOnce,
                contentIntent, deleteIntent, false);
    }

    public static void showNotification(Context context, String channelId, int id, String title, String text,
                                        int iconRes, int colorRes, boolean autoCancel, boolean ongoing,
                                        boolean onlyAlertOnce, PendingIntent contentIntent, PendingIntent deleteIntent) {
        show(context, channelId, id, title, text, iconRes, colorRes, autoCancel, ongoing, onlyAlertOnce,
                contentIntent, deleteIntent, false);
    }

    /**
     * With fullScreen the content intent is also the full-screen intent, which stands in for
     * starting an activity from the background on recent Android versions.
     */
    public static void show(Context context, String channelId, int id, String title, String text,
                            int iconRes, int colorRes, boolean autoCancel, boolean ongoing,
                            boolean onlyAlertOnce, PendingIntent contentIntent, PendingIntent deleteIntent,
                            boolean fullScreen) {
        NotificationCompat.Builder builder = base(context, channelId, title, text, iconRes, colorRes,
                autoCancel, ongoing, onlyAlertOnce, contentIntent, deleteIntent);
        if (fullScreen && contentIntent != null) {
            builder.setFullScreenIntent(contentIntent, true);
        }
        post(context, id, builder);
    }

    public static void showNotificationWithActions(Context context, String channelId, int id, String title,
                                                   String text, int iconRes, int colorRes, boolean autoCancel,
                                                   boolean ongoing, PendingIntent contentIntent,
                                                   NotificationCompat.Action[] actions, PendingIntent deleteIntent) {
        NotificationCompat.Builder builder = base(context, channelId, title, text, iconRes, colorRes,
                autoCancel, ongoing, false, contentIntent, deleteIntent);
        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                builder.addAction(action);
            }
        }
        post(context, id, builder);
    }

    private static NotificationCompat.Builder base(Context context, String channelId, String title, String text,
                                                   int iconRes, int colorRes, boolean autoCancel, boolean ongoing,
                                                   boolean onlyAlertOnce, PendingIntent contentIntent,
                                                   PendingIntent deleteIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent);
        if (colorRes != 0) {
            builder.setColor(ContextCompat.getColor(context, colorRes));
        }
        return builder;
    }

    private static void post(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Without the notification permission (Android 13+) or with notifications turned off,
        // nothing is posted.
        if (!manager.areNotificationsEnabled()) {
            AppLog.v(TAG, "notifications disabled, id=" + id + " not shown");
            return;
        }
        try {
            manager.notify(id, builder.build());
        } catch (SecurityException e) {
            AppLog.v(TAG, "notify refused: " + e.getMessage());
        }
    }
}
