package notifications;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Notification helpers. */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    /** Removes the notification with this id. */
    public static void cancel(int id, Context context) {
        NotificationManagerCompat.from(context).cancel(id);
    }
}
