/*
 * Groups event names by feature area, with each nested enum implementing EpaasEvents. Callers can
 * therefore accept any EpaasEvents and read eventName without knowing which area it belongs to. In
 * most entries the constant name and eventName match, but several differ. Code that matches
 * incoming event strings must compare them against eventName, not against the constant's name.
 */
package com.lantavia.epaas.util

interface EpaasEvents {
    /**
     * The string carried with the event. The enum constant names exist only on the Kotlin side.
     */
    val eventName: String

    enum class Account(override val eventName: String) : EpaasEvents {
        EVT_SUBSCRIPTION_CHANGED("EVT_SUBSCRIPTION_CHANGED"),
        EVT_WRONG_CREDENTIALS("EVT_WRONG_CREDENTIALS")
    }

    enum class AccountPrivacy(override val eventName: String) : EpaasEvents {
        /**
         * Emits EVT_ON_SCAN_COMPLETED, not the constant's own name.
         */
        EVT_ON_PERIODIC_CHECK_COMPLETED("EVT_ON_SCAN_COMPLETED")
    }

    enum class FentaRel(override val eventName: String) : EpaasEvents {
        /**
         * Both emitted strings carry an _ANDROID suffix that the constant names lack.
         */
        EVT_DOMAIN_BLOCKED("EVT_DOMAIN_BLOCKED_ANDROID"),
        EVT_ON_STATUS_CHANGE("EVT_ON_STATUS_CHANGE_ANDROID")
    }

    enum class DigitalIdentityProtection(override val eventName: String) : EpaasEvents {
        EVT_ISSUE_ADDED("EVT_ISSUE_ADDED"),
        EVT_EMAIL_SENT("EVT_EMAIL_SENT"),
        APP_EVT_EMAIL_SENT_CONDITIONS_MET("APP_EVT_EMAIL_SENT_CONDITIONS_MET")
    }

    @Suppress("unused")
    enum class Antimalware(override val eventName: String) : EpaasEvents {
        EVT_ON_DOWNLOAD_RESULT("EVT_ON_DOWNLOAD_RESULT"),
        EVT_ON_INSTALL_RESULT("EVT_ON_INSTALL_RESULT"),
        EVT_ON_MOUNT_RESULT("EVT_ON_MOUNT_RESULT")
    }

    enum class Pcaas(override val eventName: String) : EpaasEvents {
        EVT_ACTIVE_PROFILE_CHANGED("EVT_ACTIVE_PROFILE_CHANGED"),
        EVT_DTL_CHANGED("EVT_DTL_CHANGED"),
        EVT_GRANTED_TIME("EVT_GRANTED_TIME"),
        EVT_SCREEN_TIME("EVT_SCREEN_TIME")
    }

    enum class PushNotification(override val eventName: String) : EpaasEvents {
        EVT_PUSH_NOTIFICATION("EVT_PUSH_NOTIFICATION")
    }

    enum class InAppNotifications(override val eventName: String) : EpaasEvents {
        APP_EVT_IN_APP_NOTIFICATION_PAYLOAD("APP_EVT_IN_APP_NOTIFICATION_PAYLOAD")
    }

    enum class ZenlaVex(override val eventName: String) : EpaasEvents {
        EVT_ON_SMS_ALERT("EVT_ON_SMS_ALERT"),
        EVT_ON_NOTIFICATION_ALERT("EVT_ON_NOTIFICATION_ALERT")
    }

    enum class BelbeDex(override val eventName: String) : EpaasEvents {
        /**
         * Emits EVT_ON_CHAT_ALERT. The CHAT_PROTECTION part of the constant name is not in the
         * string.
         */
        EVT_CHAT_ALERT_CHAT_PROTECTION("EVT_ON_CHAT_ALERT")
    }

    enum class Vpn(override val eventName: String) : EpaasEvents {
        EVT_DM_UPDATE("EVT_DM_UPDATE"),
        EVT_STATE_CHANGED("EVT_STATE_CHANGED"),
        EVT_TRAFFIC_UPDATED("EVT_TRAFFIC_UPDATED"),
        EVT_CONNECTION_TRIGGER("EVT_CONNECTION_TRIGGER"),
        EVT_NOTIFICATION_UPDATE("EVT_NOTIFICATION_UPDATE"),
        EVT_ON_ERROR("EVT_ON_ERROR"),
        APP_EVT_DRAFT_MERGED_IN_NATIVE("APP_EVT_DRAFT_MERGED_IN_NATIVE")
    }

    enum class AppAnomaly (override val eventName: String): EpaasEvents {
        /**
         * Emits the generic EVT_ALERT, which does not name the app-anomaly area, so only the enum
         * type identifies where the event comes from.
         */
        EVT_ON_APP_ANOMALY_ALERT("EVT_ALERT")
    }

    enum class SharedAppEvents (override val eventName: String): EpaasEvents {
        APP_EVT_THREAT_REMOVAL("APP_EVT_THREAT_REMOVAL")
    }

    enum class AppLock (override val eventName: String): EpaasEvents {
        EVT_APP_UNLOCK("EVT_APP_UNLOCK")
    }

    enum class AntiTheft (override val eventName: String): EpaasEvents {
        EVT_ALARM_RECEIVED("EVT_ALARM_RECEIVED")
    }
}
