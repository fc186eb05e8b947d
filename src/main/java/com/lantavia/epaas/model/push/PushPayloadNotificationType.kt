/*
 * Maps a nullable notification type string to the entry whose type matches it exactly, falling
 * back to NOT_SUPPORTED for null or unknown strings.
 */
package com.lantavia.epaas.model.push

enum class PushPayloadNotificationType(
    val type: String
) {
    NOT_SUPPORTED("NOT_SUPPORTED");

    companion object {
        fun fromString(notificationType: String?): PushPayloadNotificationType {
            return entries.find {
                it.type == notificationType
            } ?: NOT_SUPPORTED
        }
    }
}
