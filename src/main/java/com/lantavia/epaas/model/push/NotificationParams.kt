/*
 * Carries a push's notification type, subtype and free-form data, read by Moshi from snake_case
 * keys.
 */
package com.lantavia.epaas.model.push

import com.squareup.moshi.Json

internal data class NotificationParams(
    @Json(name = "notification_type") val notificationType: String,
    @Json(name = "notification_subtype") val notificationSubtype: String,
    val data: Map<String, Any>?
)
