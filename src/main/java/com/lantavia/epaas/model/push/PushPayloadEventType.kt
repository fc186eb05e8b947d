/*
 * Lists known push event strings. CommonNotificationManager compares the incoming event directly
 * against NEW_DEVICE's type.
 */
package com.lantavia.epaas.model.push

internal  enum class PushPayloadEventType(val type: String) {
    DEVICE_REMOVED("device_removed"),
    SUBSCRIPTION_CHANGED("subscription_changed"),
    NEW_DEVICE("new_device"),
    NCC_NEED_MORE_TIME_EVENT("ncc_need_more_time_event"),
    NCC_DEVICE_STALE("ncc_device_stale"),

    NOT_SUPPORTED("NOT_SUPPORTED");

    companion object {
        /**
         * Matching is exact and case-sensitive. Null or unknown strings, such as "device_added",
         * give NOT_SUPPORTED.
         */
        fun fromString(event: String?): PushPayloadEventType {
            return if (event != null) {
                values().find { it.type == event } ?: NOT_SUPPORTED
            } else {
                NOT_SUPPORTED
            }
        }
    }
}
