/*
 * Maps a notification's (feature, sub-key) pair to a category name. The static initializer fills
 * the table once when the class loads, and the singleton INSTANCE hands out that same map through
 * getCategories, so every caller reads, and can change, one shared instance. Several keys use null
 * as the second element; kotlin.Pair compares both parts, so such a key matches only a lookup pair
 * whose second element is also null, not every sub-key of that feature.
 */
package notification;

import android.os.Build;

import kotlin.Pair;

import java.util.HashMap;

public final class NotificationCategoryMap {

    public static final NotificationCategoryMap INSTANCE = new NotificationCategoryMap();

    /**
     * A plain HashMap, written here only during class initialization; it is keyed by Pair, which
     * supplies value-based equals and hashCode.
     */
    private static final HashMap<Pair<String, String>, String> CATEGORY_BY_KEY
            = new HashMap<Pair<String, String>, String>();

    static {
        CATEGORY_BY_KEY.put(new Pair<>("scam_alert", "infected_link_detected"),
                "APP_STATE");
        CATEGORY_BY_KEY.put(
                new Pair<>("chat_protection", "notification_chat_protection_not_enabled"),
                "FEATURE_ACTIVATION");
        CATEGORY_BY_KEY.put(new Pair<>("scam_alert", "notification_scam_alert_not_enabled"),
                "FEATURE_ACTIVATION");
        CATEGORY_BY_KEY.put(new Pair<>("anti_theft", "notification_anti_theft_not_activated"),
                "FEATURE_ACTIVATION");
        CATEGORY_BY_KEY.put(new Pair<>("anti_theft", "notification_alert_message"),
                "APP_STATE");
        CATEGORY_BY_KEY.put(new Pair<>("anti_theft", "snap_photo_notification"),
                "HIGH_PRIORITY");
        // Null second element: matched only by a lookup of ("onboarding_expired", null).
        CATEGORY_BY_KEY.put(new Pair<>("onboarding_expired", null),
                "HIGH_PRIORITY");
        CATEGORY_BY_KEY
                .put(new Pair<>("upsell", "GDPR"), "FGND_SERVICES");
        // A different key from the GDPR entry above: ("upsell", "GDPR") resolves to FGND_SERVICES,
        // while ("upsell", null) resolves to OFFERS.
        CATEGORY_BY_KEY.put(new Pair<>("upsell", null), "OFFERS");
        CATEGORY_BY_KEY.put(new Pair<>("password_expired", "1_day"),
                "APP_STATE");
        CATEGORY_BY_KEY.put(new Pair<>("password_expired", "4_days"),
                "APP_STATE");
        CATEGORY_BY_KEY.put(new Pair<>("password_expired", "sign_in_error"),
                "HIGH_PRIORITY");
        CATEGORY_BY_KEY.put(new Pair<>("password_expired", "sing_in_event"),
                "HIGH_PRIORITY");
        CATEGORY_BY_KEY.put(new Pair<>("new_update_available", null),
                "SECURITY");
        CATEGORY_BY_KEY.put(new Pair<>("whats_new", "app_anomaly"),
                "SECURITY");
        CATEGORY_BY_KEY.put(new Pair<>("web_protection", "accessibility_issue"),
                "FEATURE_ACTIVATION");
        CATEGORY_BY_KEY.put(new Pair<>("web_protection", "unsupported_browser_notif"),
                "HIGH_PRIORITY");
        CATEGORY_BY_KEY.put(new Pair<>("account_privacy", "leaks_found"),
                "HIGH_PRIORITY");
        CATEGORY_BY_KEY.put(new Pair<>("account_privacy", "scan_complete"),
                "PRIVACY");
        CATEGORY_BY_KEY.put(new Pair<>("device_state", "no_internet_unknown_sources_on"),
                "APP_STATE");
        CATEGORY_BY_KEY.put(new Pair<>("malware_scanner", "new_infection_after_on_mount"),
                "APP_STATE");
        CATEGORY_BY_KEY.put(new Pair<>("malware_scanner", "download_scan_detection"),
                "APP_STATE");
        CATEGORY_BY_KEY
                .put(new Pair<>("malware_scanner", "new_infection_after_remote_scan"),
                        "APP_STATE");
        CATEGORY_BY_KEY
                .put(new Pair<>("malware_scanner", "new_infection_after_no_internet"),
                        "APP_STATE");
        CATEGORY_BY_KEY
                .put(new Pair<>("malware_scanner", "malware_app_installed_notification"),
                        "APP_STATE");
        CATEGORY_BY_KEY.put(
                new Pair<>("malware_scanner", "app_installed_no_internet_notification"),
                "SECURITY");
        CATEGORY_BY_KEY.put(new Pair<>("malware_scanner", "scan_finished"),
                "SECURITY");
        CATEGORY_BY_KEY.put(new Pair<>("malware_scanner", "scan_in_progress"),
                "SECURITY");
        CATEGORY_BY_KEY.put(new Pair<>("malware_scanner", "app_anomaly_not_configured"),
                "FEATURE_ACTIVATION");
        // Chosen once at class load from the running SDK level: on Android 10 (API 29, Q) or newer
        // the category is APP_STATE, below that it is HIGH_PRIORITY.
        CATEGORY_BY_KEY
                .put(new Pair<>("malware_scanner", "app_anomaly_detection"),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                ? "APP_STATE"
                                : "HIGH_PRIORITY");
        CATEGORY_BY_KEY.put(new Pair<>("app_lock", "applock_sensitive_app"),
                "PRIVACY");
        CATEGORY_BY_KEY.put(new Pair<>("app_lock", "applock_not_configured"),
                "FEATURE_ACTIVATION");
        // Same sub-key as the anti_theft entry, but the feature differs, so this is a separate
        // key.
        CATEGORY_BY_KEY.put(new Pair<>("app_lock", "snap_photo_notification"),
                "HIGH_PRIORITY");
        CATEGORY_BY_KEY.put(new Pair<>("migrate_to_ts", null),
                "FEATURE_ACTIVATION");
        CATEGORY_BY_KEY.put(new Pair<>("msp", "expired"), "HIGH_PRIORITY");
        CATEGORY_BY_KEY.put(new Pair<>("referral", "available"),
                "HIGH_PRIORITY");
        CATEGORY_BY_KEY
                .put(new Pair<>("referral", "activated"), "HIGH_PRIORITY");
        // Besides the two specific referral sub-keys, a lookup with a null sub-key also resolves
        // to HIGH_PRIORITY; any other referral sub-key finds nothing in this map.
        CATEGORY_BY_KEY.put(new Pair<>("referral", null), "HIGH_PRIORITY");
        CATEGORY_BY_KEY.put(new Pair<>("reports", "new_report_available_notif"),
                "SECURITY");
        CATEGORY_BY_KEY.put(new Pair<>("vpn", "notif_wifi"), "APP_STATE");
        CATEGORY_BY_KEY
                .put(new Pair<>("vpn", "notif_banking"), "APP_STATE");
        CATEGORY_BY_KEY
                .put(new Pair<>("vpn", "notification_connected"), "PRIVACY");
        CATEGORY_BY_KEY
                .put(new Pair<>("vpn", "notif_quick_access"), "PRIVACY");
        CATEGORY_BY_KEY
                .put(new Pair<>("vpn", "quota_exceeded"), "HIGH_PRIORITY");
        CATEGORY_BY_KEY
                .put(new Pair<>("vpn", "notif_4_days"), "FEATURE_ACTIVATION");
        CATEGORY_BY_KEY.put(new Pair<>("accessibility_disabled", null),
                "FEATURE_ACTIVATION");

    }

    /**
     * The private constructor makes INSTANCE the only instance.
     */
    private NotificationCategoryMap() {}

    /**
     * Returns the backing map itself, not a copy, so a change made by one caller is seen by every
     * other caller.
     */
    public final HashMap<Pair<String, String>, String> getCategories() {
        return CATEGORY_BY_KEY;
    }
}
