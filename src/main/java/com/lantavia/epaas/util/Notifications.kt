package com.lantavia.epaas.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lantavia.epaas.datasource.services.commands.ChannelSettings

/** Extra of the content intent that carries the notification's payload (JSON). */
const val NOTIFICATION_PAYLOAD_EXTRA = "epaas_notification_payload"

/**
 * Builds a notification on the channel of the settings (created when missing), with the icon
 * named by iconResName/iconResDefType in the app's resources; null when that icon is not found.
 */
fun createNotification(
    context: Context,
    title: String,
    message: String,
    iconResName: String,
    iconResDefType: String,
    channelSettings: ChannelSettings,
    contentIntent: PendingIntent
): Notification? {
    val icon = context.resources.getIdentifier(iconResName, iconResDefType, context.packageName)
    if (icon == 0) {
        DebugLogger.e(PLUGIN_TAG, "createNotification failed - no icon $iconResDefType/$iconResName")
        return null
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(channelSettings.id) == null) {
            manager.createNotificationChannel(NotificationChannel(channelSettings.id, channelSettings.name, channelSettings.importance))
        }
    }
    return NotificationCompat.Builder(context, channelSettings.id)
        .setSmallIcon(icon)
        .setContentTitle(title)
        .setContentText(message)
        .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        .setContentIntent(contentIntent)
        .setAutoCancel(true)
        .build()
}

/** Opens the app's launch screen with the payload. */
fun createNotificationPendingIntent(context: Context, notificationId: Int, payload: String): PendingIntent {
    val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent().setPackage(context.packageName))
        .putExtra(NOTIFICATION_PAYLOAD_EXTRA, payload)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return PendingIntent.getActivity(context, notificationId, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
