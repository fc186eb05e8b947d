package com.lantavia.epaas.model.push

import bv.g_2

/**
 * Type and subtype are declared non-null, while data may be null.
 */
internal data class NotificationParams(
    @g_2(name = "notification_type") val notificationType: String,
    @g_2(name = "notification_subtype") val notificationSubtype: String,
    val data: Map<String, Any>?
)
