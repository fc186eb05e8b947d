/*
 * Maps a push notification subtype string to a constant.
 */
package com.lantavia.epaas.model.push

internal  enum class PushPayloadNotificationSubType(val type: String) {
    NOT_SUPPORTED("NOT_SUPPORTED");

    companion object {
        /**
         * NOT_SUPPORTED is the only entry, so every input, null included, returns NOT_SUPPORTED.
         */
        fun fromString(notificationSubType: String?): PushPayloadNotificationSubType {
            return if (notificationSubType != null) {
                values().find { it.type == notificationSubType } ?: NOT_SUPPORTED
            } else {
                NOT_SUPPORTED
            }
        }
    }
}
