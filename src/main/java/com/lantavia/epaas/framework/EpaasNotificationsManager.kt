package com.lantavia.epaas.framework

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.lantavia.epaas.util.DebugLogger
import com.lantavia.epaas.util.PLUGIN_TAG

/** Shows the bridge's system notifications. */
class EpaasNotificationsManager {
    /** Posts the notification unless the user turned the app's notifications off. */
    fun attemptShowNotification(context: Context, notification: Notification, notificationId: Int) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            DebugLogger.w(PLUGIN_TAG, "attemptShowNotification - notifications are off")
            return
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notification)
    }
}
