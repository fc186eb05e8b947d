package com.lantavia.epaas.model.push

import com.lantavia.epaas.sdk.core.Events
import com.squareup.moshi.Json

/** A push of the EPaaS servers. */
internal data class EpaasPushNotification(
    @Json(name = "app_fields") val appFields: AppFields
) : Events

/** Who sent the push (the connect service); the bridge reads none of its fields. */
internal class ConnectSource

/** Whom the push is for (the account and device); the bridge reads none of its fields. */
internal class ConnectTarget

internal enum class PushPayloadTopicType(val type: String) {
    NOTIFICATION("notification")
}
