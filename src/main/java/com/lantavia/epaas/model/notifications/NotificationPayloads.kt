package com.lantavia.epaas.model.notifications

import com.lantavia.epaas.sdk.core.Events
import com.squareup.moshi.Json

/** The device a "new device" push names. */
internal data class CommonNewDevicePayload(
    @Json(name = "device_id") val deviceId: String
)

/** An in-app notification entry: its id, when it was made, the settings id and its payload (JSON). */
internal data class NotificationPayload(
    @Json(name = "notification_id") val notificationId: Int,
    val timestamp: String,
    val type: String,
    val payload: String
) : Events
