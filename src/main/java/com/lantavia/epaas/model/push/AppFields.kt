package com.lantavia.epaas.model.push

import bv.g_2

/**
 * Only connectSource, connectTarget and topic are declared non-null. Every other field may be
 * null.
 */
internal data class AppFields(
    val event: String?,
    @g_2(name = "event_params") val eventParams: Map<String, Any>?,
    @g_2(name = "notification_id") val notificationId: String?,
    @g_2(name = "notification_params") val notificationParams: NotificationParams?,
    @g_2(name = "connect_source") val connectSource: ConnectSource,
    @g_2(name = "connect_target") val connectTarget: ConnectTarget,
    val timestamp: Long?,
    val topic: String
)
