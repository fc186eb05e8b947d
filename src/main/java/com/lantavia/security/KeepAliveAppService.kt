/*
 * Foreground service that, on API 26 and up, posts a notification with a Details action, and
 * tapping the notification opens the launcher activity. After one minute and then every minute, a
 * timer re-posts that notification if foreground notification 9999 has no actions. It does so only
 * while at least one foreground service is active. The timer lives in the companion, so all
 * instances share it: onCreate and onStartCommand replace it, and onDestroy or a failed push/cloud
 * check cancels it.
 */
package com.lantavia.security

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bd.android.shared.AppLog
import com.bd.android.shared.services.ForegroundService
import com.ssd.android.vipre.R
import util.FileIdentifier
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import app.ServiceLocator
import app.notify.PushClient
import notifications.NotificationBuilder

class KeepAliveAppService : ForegroundService() {

    /**
     * Set in onCreate before the timer starts, because the timer task reads it.
     */
    private lateinit var mNotificationManager: NotificationManager

    private fun promoteToForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = NotificationBuilder.create(this, R.color.notification_icon_color)
                .build()
            // Id 9999 is the same id the timer task looks for among active notifications.
            startForeground(9999, notification)
        }
    }

    private fun buildDetailsNotification(): NotificationCompat.Builder {
        // Needs the package to have a launcher activity; otherwise the !! throws.
        val startActivityIntent = packageManager.getLaunchIntentForPackage(packageName)
        // CLEAR_TOP plus SINGLE_TOP hands the intent to an existing activity instance instead of
        // stacking a new one.
        startActivityIntent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivityIntent.putExtra("details_from_notif", true)

        // The two PendingIntents differ only in extras, which do not count for PendingIntent
        // matching, so distinct request codes keep them from being treated as one.
        val pendingIntent = PendingIntent.getActivity(
            this,
            FileIdentifier.idOf("details_from_notif"),
            startActivityIntent,
            AppConfig.PendingIntentFlags.mutableFlag
        )

        val actions = arrayOf(
            NotificationCompat.Action(0, getString(R.string.notif_ongoing_details), pendingIntent)
        )

        val notificationBuilder = NotificationBuilder.create(
            this,
            R.color.notification_icon_color
        )

        notificationBuilder.addAction(actions[0])
        val contentIntent = packageManager.getLaunchIntentForPackage(packageName)
        contentIntent!!.putExtra("source", "permanent_foreground_notification")
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                /* context = */ this,
                /* requestCode = */
                FileIdentifier.idOf("permanent_foreground_notification"),
                /* intent = */ contentIntent,
                /* flags = */ AppConfig.PendingIntentFlags.mutableFlag
            )
        )

        return notificationBuilder
    }

    private fun scheduleNotificationCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val detailsNotification = buildDetailsNotification()
            // The builder is built once and captured by the task, so every re-post uses the same
            // notification.
            ForegroundService.showNotification(this, detailsNotification)

            val timer = Timer()
            // Cancelling the previous timer keeps repeated onCreate/onStartCommand calls from
            // stacking timers.
            keepAliveTimer?.cancel()
            keepAliveTimer = timer

            timer.schedule(object : TimerTask() {
                override fun run() {
                    // && binds tighter than ||. For example, push enabled, cloud offline and
                    // feature 16414 absent gives false || (true && true), so the timer stops.
                    if (!PushClient.isEnabled() || ServiceLocator.getCloudClient().isOffline && !ServiceLocator.getCloudClient().hasFeature(
                            16414
                        )
                    ) {
                        // Cancels this task, then the shared timer itself.
                        cancel()
                        keepAliveTimer?.cancel()
                        keepAliveTimer = null
                    } else {
                        AppLog.v(TAG, "checking foreground services notification")
                        if (ForegroundService.getActiveCount() > 0) {
                            // 9999 is the id used for the foreground notification
                            val sbn = mNotificationManager.activeNotifications?.find { it.id == 9999 }
                            // A missing notification or an empty action list both give false, so
                            // the notification is re-posted.
                            val hasActions = sbn?.notification?.actions?.isNotEmpty() ?: false

                            if (!hasActions) {
                                AppLog.v(TAG, "forcing notification with DETAILS button")
                                ForegroundService.showNotification(this@KeepAliveAppService, detailsNotification)
                            }
                        }
                    }
                }
            }, TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(1))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must precede scheduleNotificationCheck, because the task reads this field.
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        scheduleNotificationCheck()
    }

    override fun onDestroy() {
        keepAliveTimer?.cancel()
        keepAliveTimer = null
        super.onDestroy()
    }

    override fun stopService(name: Intent?): Boolean {
        promoteToForeground()
        return super.stopService(name)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        scheduleNotificationCheck()
        // A null intent means the system restarted the service with nothing to redeliver, so it
        // stays down if killed again; otherwise the intent is redelivered.
        return if (intent == null) {
            Service.START_NOT_STICKY
        } else Service.START_REDELIVER_INTENT
    }

    companion object {
        private var keepAliveTimer: Timer? = null
        private val TAG = KeepAliveAppService::class.java.simpleName
    }
}
