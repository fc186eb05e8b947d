/*
 * Turns new-device push events into system notifications. handleCommonPushNotifications checks the
 * push's event string, and only the new-device event goes on to handleNewDeviceNotification. That
 * method pulls the device id from the event params and calls createOrUpdateNewDeviceNotification.
 * It reads the new-device settings, builds a serialized payload, passes it to
 * inAppNotificationsManager, and returns the notification with its id for
 * epaasNotificationsManager to show. Any missing piece ends the chain with a log or a silent
 * return.
 */
package com.lantavia.epaas.bridge.sdkmodules.notifications

import android.app.Notification
import android.content.Context

import com.squareup.moshi.Moshi

import com.lantavia.epaas.datasource.services.commands.CommonSettingsService
import com.lantavia.epaas.framework.EpaasNotificationsManager
import com.lantavia.epaas.model.events.EventContainerModel
import com.lantavia.epaas.model.notifications.CommonNewDevicePayload
import com.lantavia.epaas.model.notifications.NotificationPayload
import com.lantavia.epaas.model.push.EpaasPushNotification
import com.lantavia.epaas.model.push.PushPayloadEventType
import com.lantavia.epaas.util.DebugLogger
import com.lantavia.epaas.util.PLUGIN_TAG
import com.lantavia.epaas.util.createNotification
import com.lantavia.epaas.util.createNotificationPendingIntent

import v90.a_2

internal class CommonNotificationManager(
    private val context: Context,
    private val moshi: Moshi,
    private val epaasNotificationsManager: EpaasNotificationsManager,
    private val settingsService: CommonSettingsService,
    private val inAppNotificationsManager: a_2
) {
    private fun createOrUpdateNewDeviceNotification(
        context: Context,
        notificationPayload: CommonNewDevicePayload,
        eventEmitter: (EventContainerModel, Boolean) -> Unit
    ): Pair<Notification, Int>? {
        // Without new-device settings the method logs and returns null, so nothing is passed to
        // the in-app manager or shown.
        val newDeviceNotificationSettings = settingsService.getSettings().newDeviceNotificationSettings ?: run {
            DebugLogger.e(
                PLUGIN_TAG, "createOrUpdateNewDeviceNotification failed - notification settings not available"
            )
            return null
        }
        // The same device and settings id give the same id on every push. For example, a hash of
        // 1000 plus settings id 7 gives 1007. The Int sum wraps on overflow instead of throwing.
        val notificationId = notificationPayload.deviceId.hashCode() + newDeviceNotificationSettings.id
        val adapter = moshi.adapter(CommonNewDevicePayload::class.java)
        val jsonString = adapter.toJson(notificationPayload)
        // The device payload travels as a JSON string inside the outer payload, so readers must
        // parse twice. The timestamp is epoch milliseconds as text.
        val notificationPayloadToTransmit = NotificationPayload(
            notificationId, System.currentTimeMillis().toString(), newDeviceNotificationSettings.id.toString(), jsonString
        )
        // The outer payload is serialized again for the pending intent, so a tap carries the same
        // id, timestamp and inner JSON.
        val jsonStringNotificationPayload = moshi.adapter(NotificationPayload::class.java).toJson(notificationPayloadToTransmit)
        // This runs before the system notification is built, so it happens even when
        // createNotification later returns null.
        inAppNotificationsManager.a(notificationPayloadToTransmit, eventEmitter)
        val notification = createNotification(
            context,
            newDeviceNotificationSettings.title,
            newDeviceNotificationSettings.message,
            newDeviceNotificationSettings.iconResName,
            newDeviceNotificationSettings.iconResDefType,
            newDeviceNotificationSettings.channelSettings,
            contentIntent = createNotificationPendingIntent(
                context, notificationId, jsonStringNotificationPayload
            )
        )
        // A null from createNotification makes the caller return without showing anything.
        return if (notification != null) notification to notificationId else null
    }

    fun handleCommonPushNotifications(
        epaasPushNotification: EpaasPushNotification,
        eventEmitter: (EventContainerModel, Boolean) -> Unit
    ) {
        // Only an exact match on the new-device type string is handled. Any other event falls
        // through to the warning, which logs the subtype rather than the event; the subtype prints
        // as null when notification params are missing.
        if (epaasPushNotification.appFields.event == PushPayloadEventType.NEW_DEVICE.type) {
            handleNewDeviceNotification(epaasPushNotification.appFields.eventParams, eventEmitter)
            return
        }

        DebugLogger.w(
            PLUGIN_TAG,
            "CommonNotificationManager unsupported notificationSubtype: ${epaasPushNotification.appFields.notificationParams?.notificationSubtype}"
        )
    }

    fun handleNewDeviceNotification(
        eventParams: Map<String, Any>?,
        eventEmitter: (EventContainerModel, Boolean) -> Unit
    ) {
        // as? yields null for a missing key or a non-String value, such as a numeric device id, so
        // either case ends at the debug log below.
        val deviceId: String? = try {
            eventParams?.get(
                "device_id"
            ) as? String
        } catch (_: Exception) {
            null
        }
        if (deviceId == null) {
            DebugLogger.d(
                PLUGIN_TAG,
                "CommonNotificationManager cannot handle new device push notification event, no device_id info"
            )
            return
        }
        val notificationPayload =
            CommonNewDevicePayload(deviceId)

        // A null result, from missing settings or a failed notification build, stops here before
        // anything is shown.
        val (notification, notificationId) = createOrUpdateNewDeviceNotification(
            context,
            notificationPayload,
            eventEmitter
        ) ?: return

        epaasNotificationsManager.attemptShowNotification(
            context,
            notification,
            notificationId
        )
    }
}
