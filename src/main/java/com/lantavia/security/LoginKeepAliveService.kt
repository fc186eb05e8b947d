/*
 * Foreground service that, on API 26 and up, posts a notification as soon as it is created. The
 * notification has a fixed title and body text naming the company, and BigTextStyle lets the full
 * body show when expanded. Tapping it opens the login screen built by IntentFactory.
 */
package com.lantavia.security

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bd.android.shared.services.ForegroundService
import com.ssd.android.vipre.R
import util.FileIdentifier
import app.IntentFactory
import com.squareup.phrase.Phrase
import notifications.NotificationBuilder

class LoginKeepAliveService : ForegroundService() {

    private lateinit var notificationManager: NotificationManager

    private fun buildNotification(): NotificationCompat.Builder {
        val notificationBuilder = NotificationBuilder.create(
            this,
            R.color.notification_icon_color
        )
        notificationBuilder.setContentIntent(createContentIntent())

        val content =
            Phrase.from(this, R.string.text_keep_alive_login_service_notification)
                .put("company_name", getString(R.string.company_name))
                .format()
                .toString()

        // The same text is used as the collapsed line and the BigTextStyle body, so long text is
        // only cut off when the notification is collapsed.
        notificationBuilder.setContentText(content)
        notificationBuilder.setContentTitle(getString(R.string.title_keep_alive_login_service_notification))
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(content))

        return notificationBuilder
    }

    private fun startKeepAliveForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationBuilder = buildNotification()
            ForegroundService.showNotification(this, notificationBuilder)
        }
    }

    private fun createContentIntent(): PendingIntent {
        val intent = IntentFactory.createLoginIntent(this, null)
        // Request code comes from FileIdentifier.idOf("details_from_notif") and uses the mutable
        // flag from AppConfig.
        return PendingIntent.getActivity(
            /* context = */ this,
            /* requestCode = */
            FileIdentifier.idOf("details_from_notif"),
            /* intent = */ intent,
            /* flags = */ AppConfig.PendingIntentFlags.mutableFlag
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before startKeepAliveForeground posts the notification.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        startKeepAliveForeground()
    }
}
