package com.lantavia.security;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.cards.CardEventManager;
import prefs.OverflowPrefs;
import com.lantavia.security.applock.AppLockHelper;

/**
 * The app's own settings and bookkeeping (PIN lock, accessibility, account privacy, anti-theft,
 * cards, notifications, referrer, usage counters), kept in one SharedPreferences file. Times are
 * wall-clock milliseconds; 0 means never.
 */
public class PasswordManager {
    private static final String PREFS_NAME = "app_settings";

    /**
     * Failed PIN entries allowed before the PIN is locked for a while.
     */
    private static final int MAX_FAILED_ATTEMPTS = 5;
    /**
     * First lock period; each further round of failures adds another one.
     */
    private static final long LOCK_PERIOD_MS = 30_000L;
    /**
     * Accounts that can be monitored until the server tells its own limit.
     */
    private static final int DEFAULT_MAX_ACCOUNTS = 5;
    /**
     * Notification flags used until other ones are stored: the system free-scan set (16414) with
     * bit 32, which lets the browsers' address-bar readers (weldedor.WeldeDor) take events.
     */
    private static final int DEFAULT_NOTIFICATION_FLAGS = 16414 | 32;

    private final Context context;
    private final SharedPreferences prefs;

    public PasswordManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean bool(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private int integer(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private long time(String key) {
        return prefs.getLong(key, 0L);
    }

    private void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // ----- setup and settings report

    /**
     * Writes the install id and the first-run time when they are missing.
     */
    public void initSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_id")) {
            editor.putString("install_id", UUID.randomUUID().toString());
        }
        if (!prefs.contains("first_run_time")) {
            editor.putLong("first_run_time", System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * Makes the settings due for the next settings report, for example after a login or update.
     */
    public void refreshSettings() {
        put("last_settings_report_time", 0L);
    }

    /**
     * Settings go back to their defaults; the install id and first-run time are kept.
     */
    public void resetSettings() {
        String installId = prefs.getString("install_id", null);
        long firstRun = time("first_run_time");
        SharedPreferences.Editor editor = prefs.edit().clear();
        if (installId != null) {
            editor.putString("install_id", installId);
        }
        if (firstRun != 0L) {
            editor.putLong("first_run_time", firstRun);
        }
        editor.apply();
    }

    public String getInstallId() {
        String installId = prefs.getString("install_id", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            put("install_id", installId);
        }
        return installId;
    }

    /**
     * True once the initial settings report was sent.
     */
    public boolean isSetupComplete() {
        return bool("initial_settings_reported", false);
    }

    public void setInitialSettingsReported(boolean reported) {
        put("initial_settings_reported", reported);
    }

    public long getLastSettingsReportTime() {
        return time("last_settings_report_time");
    }

    public void setLastSettingsReportTime(long time) {
        put("last_settings_report_time", time);
    }

    public boolean isRegistered() {
        return bool("registered", false);
    }

    public int getNotificationFlags() {
        return integer("notification_flags", DEFAULT_NOTIFICATION_FLAGS);
    }

    public int getThemeMode() {
        return integer("theme_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public int getDisplayMode() {
        return integer("display_mode", 0);
    }

    public void setDisplayMode(int mode) {
        put("display_mode", mode);
    }

    public boolean isCrashReportingEnabled() {
        return bool("crash_reporting", true);
    }

    public boolean isSendAnonymousReportsEnabled() {
        return bool("anonymous_reports", true);
    }

    public boolean isFeedbackMessagesEnabled() {
        return bool("feedback_messages", true);
    }

    // ----- PIN lock

    public int getFailedAttempts() {
        return integer("pin_failed_attempts", 0);
    }

    public void incrementFailedAttempts() {
        put("pin_failed_attempts", getFailedAttempts() + 1);
    }

    public void resetFailedAttempts() {
        put("pin_failed_attempts", 0);
    }

    /**
     * True after every MAX_FAILED_ATTEMPTS-th failure in a row.
     */
    public boolean shouldLockPin() {
        int attempts = getFailedAttempts();
        return attempts > 0 && attempts % MAX_FAILED_ATTEMPTS == 0;
    }

    /**
     * Start of the running lock period, 0 when none runs.
     */
    public long getLockTimestamp() {
        return time("pin_lock_timestamp");
    }

    public void setLockTimestamp(long timestamp) {
        put("pin_lock_timestamp", timestamp);
    }

    /**
     * The lock grows with each round of failures: 30 s, 60 s, 90 s, ...
     */
    public long getLockDuration() {
        return LOCK_PERIOD_MS * Math.max(1, getFailedAttempts() / MAX_FAILED_ATTEMPTS);
    }

    public boolean isPinLocked() {
        long start = getLockTimestamp();
        return start != 0L && System.currentTimeMillis() < start + getLockDuration();
    }

    /**
     * A successful unlock clears the failures, the lock and a temporary biometric lockout.
     */
    public void onUnlocked() {
        prefs.edit().putInt("pin_failed_attempts", 0).putLong("pin_lock_timestamp", 0L)
                .putBoolean("biometric_lockout", false).putLong("last_unlock_time", System.currentTimeMillis()).apply();
    }

    public void setBiometricLockout(boolean lockout) {
        put("biometric_lockout", lockout);
    }

    public void setBiometricLockoutPermanent(boolean lockout) {
        put("biometric_lockout_permanent", lockout);
    }

    public boolean isModuleProtectionEnabled() {
        return bool("module_protection", true);
    }

    // ----- accessibility

    public boolean isAccessibilityEnabledStored() {
        return bool("accessibility_enabled", false);
    }

    public void setAccessibilityEnabledStored(boolean enabled) {
        put("accessibility_enabled", enabled);
    }

    public long getLastNotificationTime() {
        return time("accessibility_notification_time");
    }

    public void setLastNotificationTime(long time) {
        put("accessibility_notification_time", time);
    }

    /**
     * Once the accessibility issue was shown, the dashboard offers to re-enable accessibility.
     */
    public void setAccessibilityIssueShown(boolean shown) {
        put("show_reenable_dialog", shown);
    }

    public boolean shouldShowReenableDialog() {
        return bool("show_reenable_dialog", false);
    }

    public void setShowReenableDialog(boolean show) {
        put("show_reenable_dialog", show);
    }

    public boolean shouldShowReenableConfirmation() {
        return bool("show_reenable_confirmation", false);
    }

    public void setShowReenableConfirmation(boolean show) {
        put("show_reenable_confirmation", show);
    }

    public void setReenableDialogShownTime(long time) {
        put("reenable_dialog_time", time);
    }

    /**
     * When the re-enable accessibility dialog was last shown (setReenableDialogShownTime).
     */
    public long getAccessibilityPromptTime() {
        return time("reenable_dialog_time");
    }

    // ----- web protection

    public boolean isFentaRelStored() {
        return bool("web_protection", false);
    }

    public boolean isFentaRelOn() {
        return isFentaRelStored();
    }

    public void setFentaRelEnabled(boolean enabled) {
        put("web_protection", enabled);
    }

    public boolean isBankingProtectionOn() {
        return bool("banking_protection", true);
    }

    public boolean isBankingNotificationEnabled() {
        return bool("banking_notification", true);
    }

    public long getLastBankingAlertTime() {
        return time("banking_alert_time");
    }

    public void setLastBankingAlertTime(long time) {
        put("banking_alert_time", time);
    }

    public long getLastStaleCheckTime() {
        return time("stale_check_time");
    }

    public void setLastStaleCheckTime(long time) {
        put("stale_check_time", time);
    }

    public int getBrowserNotificationCount() {
        return integer("browser_notification_count", 0);
    }

    /**
     * Storing the time of a shown notification also counts it.
     */
    public void setLastBrowserNotificationTime(long time) {
        prefs.edit().putLong("browser_notification_time", time)
                .putInt("browser_notification_count", getBrowserNotificationCount() + 1).apply();
    }

    public long getLastBrowserNotificationTime() {
        return time("browser_notification_time");
    }

    public void onBrowserNotificationLimitReached() {
        put("browser_notification_limit_reached", true);
    }

    public void onUnsupportedBrowserNotificationOpened() {
        put("browser_notification_opened_time", System.currentTimeMillis());
    }

    // ----- scanning and protection

    public boolean isProtectionEnabled() {
        return bool("protection_enabled", true);
    }

    /**
     * Same setting as isProtectionEnabled.
     */
    public boolean isEnabled() {
        return isProtectionEnabled();
    }

    public boolean isScanEnabled() {
        return bool("scan_enabled", true);
    }

    public void clearPendingScan() {
        prefs.edit().remove("pending_scan").apply();
    }

    public void setDownloadScanState(String state) {
        put("download_scan_state", state);
    }

    public boolean isBehaviouralEnabled() {
        return bool("behavioural_enabled", true);
    }

    public int getDetectionCount() {
        return integer("behavioural_detection_count", 0);
    }

    public void setDetectionCount(int count) {
        put("behavioural_detection_count", count);
    }

    /**
     * A connected wearable was found.
     */
    public void refreshScanResults() {
        prefs.edit().putBoolean("wear_connected", true).putLong("wear_seen_time", System.currentTimeMillis()).apply();
    }

    public boolean isWearConnected() {
        return bool("wear_connected", false);
    }

    public boolean isWearRangeWarningEnabled() {
        return bool("wear_range_warning", true);
    }

    // ----- account privacy

    /**
     * The server's limit of monitored accounts, once it told one.
     */
    public int getMaxAccountsCount() {
        int limit = OverflowPrefs.getInventoryLimit();
        return limit > 0 ? limit : DEFAULT_MAX_ACCOUNTS;
    }

    public String getBreachAccountsJson() {
        return prefs.getString("breach_accounts", null);
    }

    public void setBreachAccountsJson(String json) {
        put("breach_accounts", json);
    }

    public void setLastBreachCheck(long time) {
        put("breach_check_time", time);
    }

    /**
     * When the account list was last fetched from the server.
     */
    public long getAccountsSyncTime() {
        return time("accounts_sync_time");
    }

    public void setAccountsSyncTime(long time) {
        put("accounts_sync_time", time);
    }

    public void setAccountsLastFetchTime(long time) {
        setAccountsSyncTime(time);
    }

    public void setAccountsUpdateTime(long time) {
        setAccountsSyncTime(time);
    }

    public void setLastSyncTime(long time) {
        setAccountsSyncTime(time);
    }

    public void setAccountsScanStartTime(long time) {
        put("accounts_scan_start_time", time);
    }

    public long getAccountsScanEndTime() {
        return time("accounts_scan_end_time");
    }

    public void setAccountsScanEndTime(long time) {
        put("accounts_scan_end_time", time);
    }

    /**
     * When the account privacy screen last started a scan on its own.
     */
    public long getLastAccountsScanTime() {
        return time("accounts_auto_scan_time");
    }

    public void setLastAccountsScanTime(long time) {
        put("accounts_auto_scan_time", time);
    }

    public void onAccountPrivacyNotificationOpened() {
        put("account_privacy_notification_opened", System.currentTimeMillis());
    }

    /**
     * True the first time only: the signed-in email is offered for monitoring once.
     */
    public boolean shouldCheckBdAccountEmail() {
        boolean check = bool("check_account_email", true);
        if (check) {
            put("check_account_email", false);
        }
        return check;
    }

    public boolean isAccountsScanNotificationEnabled() {
        return bool("accounts_scan_notification", true);
    }

    // ----- anti-theft

    public void setAntitheftActivated(boolean activated) {
        put("antitheft_activated", activated);
    }

    public boolean isAntiTheftActive() {
        return bool("antitheft_activated", false);
    }

    public void setAntiTheftActive(boolean active) {
        setAntitheftActivated(active);
    }

    public boolean isSnapPhotoDialogShown() {
        return bool("snap_photo_dialog_shown", false);
    }

    /**
     * The snap photo step was shown, so its dialog counts as seen.
     */
    public void onSnapPhotoStarted() {
        put("snap_photo_dialog_shown", true);
    }

    /**
     * True when the device has a screen lock (PIN, pattern, password or biometrics).
     */
    public boolean isDeviceSecured() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    public boolean isDeviceLockSet() {
        return bool("device_lock_set", false);
    }

    public void setDeviceLockSet(boolean set) {
        put("device_lock_set", set);
    }

    /**
     * Whether the anti-theft setup may go on to the device lock step (setLaunchDeviceLockIfSet).
     */
    public boolean isDeviceLockAllowed() {
        return bool("launch_device_lock", false);
    }

    /**
     * Whether the anti-theft setup may go on to the snap photo step (setLaunchSphotoIfSet).
     */
    public boolean isSnapPhotoAllowed() {
        return bool("launch_snap_photo", false);
    }

    public void onNotificationOpened() {
        put("antitheft_notification_opened", System.currentTimeMillis());
    }

    public void onConfigureNotificationOpened() {
        put("antitheft_configure_notification_opened", System.currentTimeMillis());
    }

    public void setLaunchDeviceLockIfSet(Boolean launch) {
        put("launch_device_lock", Boolean.TRUE.equals(launch));
    }

    public void setLaunchSphotoIfSet(Boolean launch) {
        put("launch_snap_photo", Boolean.TRUE.equals(launch));
    }

    public void setProtectSettingsRequested(boolean requested) {
        put("protect_settings_requested", requested);
    }

    public boolean isProtectSettingsEnabled() {
        return bool("protect_settings", false);
    }

    public void setProtectSettingsEnabled(boolean enabled) {
        put("protect_settings", enabled);
    }

    // ----- app lock

    public int getAppLockNotConfiguredCount() {
        return integer("applock_not_configured_count", 0);
    }

    public void incrementAppLockNotConfiguredCount() {
        put("applock_not_configured_count", getAppLockNotConfiguredCount() + 1);
    }

    public long getAppLockNotConfiguredTime() {
        return time("applock_not_configured_time");
    }

    public void setAppLockNotConfiguredTime(long time) {
        put("applock_not_configured_time", time);
    }

    public long getLastUnlockToastTime(AppLockHelper.UnlockType type) {
        return time("unlock_toast_time_" + type.name());
    }

    public void setLastUnlockToastTime(long time, AppLockHelper.UnlockType type) {
        put("unlock_toast_time_" + type.name(), time);
    }

    public void setUnlockSession(long until, AppLockHelper.UnlockType type) {
        prefs.edit().putLong("unlock_session_until", until).putString("unlock_session_type", type.name()).apply();
    }

    public boolean isSensitiveAppNotificationEnabled() {
        return bool("sensitive_app_notification", true);
    }

    public void setSensitiveAppNotificationEnabled(boolean enabled) {
        put("sensitive_app_notification", enabled);
    }

    // ----- dashboard cards

    public boolean getCardFlag() {
        return bool("card_flag", false);
    }

    public void setCardFlag(boolean flag) {
        put("card_flag", flag);
    }

    public void markCardActionTaken() {
        put("card_action_time", System.currentTimeMillis());
    }

    public void setUndismissPromo(boolean undismiss) {
        put("undismiss_promo", undismiss);
    }

    /**
     * Card events kept by older versions, as JSON; empty when there are none.
     */
    public List<CardEventManager.CardEvent> getLegacyCardEvents() {
        String json = prefs.getString("legacy_card_events", null);
        if (json == null) {
            return new ArrayList<>();
        }
        List<CardEventManager.CardEvent> events = new Gson().fromJson(json, new TypeToken<List<CardEventManager.CardEvent>>() {
        }.getType());
        return events != null ? events : new ArrayList<>();
    }

    public int getLegacyUndismissCounter(String cardId) {
        return integer("undismiss_counter_" + cardId, 0);
    }

    public boolean shouldShowIncreasedVisibilityCard() {
        return bool("increased_visibility_card", true);
    }

    public void setShowIncreasedVisibilityCard(boolean show) {
        put("increased_visibility_card", show);
    }

    public boolean isIncreasedVisibilityEnabled() {
        return bool("increased_visibility", false);
    }

    public boolean isSnapPhotoFocusPending() {
        return bool("snap_photo_focus_pending", false);
    }

    public void setSnapPhotoFocusPending(boolean pending) {
        put("snap_photo_focus_pending", pending);
    }

    public void setImpactShown(boolean shown) {
        put("impact_shown", shown);
    }

    /**
     * Whether the impact screen may follow a detection.
     */
    public boolean isCalnorioImpactEnabled() {
        return bool("calnorio_impact", true);
    }

    public void onDeployConfirmed() {
        put("deploy_confirmed_time", System.currentTimeMillis());
    }

    public int getWhatsNewVersion() {
        return integer("whats_new_version", 0);
    }

    public void setWhatsNewVersion(int version) {
        put("whats_new_version", version);
    }

    // ----- rating

    public int getRateUsState() {
        return integer("rate_us_state", 0);
    }

    public void setRateUsState(int state) {
        put("rate_us_state", state);
    }

    public int getRateUsTriggerSource() {
        return integer("rate_us_trigger_source", 0);
    }

    public boolean shouldFocusRateUs() {
        return bool("focus_rate_us", false);
    }

    public void setShouldFocusRateUs(boolean focus) {
        put("focus_rate_us", focus);
    }

    // ----- install referrer

    public boolean isReferrerHandled() {
        return bool("referrer_handled", false);
    }

    public void markReferrerChecked() {
        put("referrer_handled", true);
    }

    public void setInstallClickTime(long time) {
        put("install_click_time", time);
    }

    public void setInstallTime(long time) {
        put("install_time", time);
    }

    public void setUtmSource(String source) {
        put("utm_source", source);
    }

    public void setUtmMedium(String medium) {
        put("utm_medium", medium);
    }

    public void setUtmCampaign(String campaign) {
        put("utm_campaign", campaign);
    }

    public void setUpsellCampaign(Boolean upsell) {
        put("upsell_campaign", Boolean.TRUE.equals(upsell));
    }

    public void setBootstrapToken(String token) {
        put("bootstrap_token", token);
    }

    // ----- purchases and migration (no trial or access is granted here)

    public boolean hasActiveOrValidSubscription() {
        return bool("active_or_valid_subscription", false);
    }

    public Boolean hasTrialOrValidSubscription() {
        return bool("pwd_manager_trial_or_subscription", false);
    }

    public Boolean hasPwdManagerTrialAppliedOrValidSubscription() {
        return hasTrialOrValidSubscription();
    }

    public void setPwdManagerTrialAppliedOrValidSubscription(boolean value) {
        put("pwd_manager_trial_or_subscription", value);
    }

    /**
     * Whether the password manager trial may be offered, as last told by the server.
     */
    public Boolean canBePwdManagerTrialApplied() {
        return bool("pwd_manager_trial_possible", false);
    }

    public void setCanBePwdManagerTrialApplied(boolean value) {
        put("pwd_manager_trial_possible", value);
    }

    public void setTrialActivated(boolean activated) {
        put("pwd_manager_trial_activated", activated);
    }

    public void setTrialPending(boolean pending) {
        put("pwd_manager_trial_pending", pending);
    }

    public boolean isAVFreeOffer() {
        return bool("av_free_offer", false);
    }

    public long getFirstAvFreeOfferTime() {
        return time("av_free_offer_first_time");
    }

    public boolean isPendingTrial() {
        return bool("pending_trial", false);
    }

    public void setPendingTrial(boolean pending) {
        put("pending_trial", pending);
    }

    public boolean hasTsAccess() {
        return bool("ts_access", false);
    }

    public boolean isMigrationEnabled() {
        return bool("migration_enabled", false);
    }

    /**
     * The migration trial starts now.
     */
    public void markMigrationStarted() {
        put("trial_start_time", System.currentTimeMillis());
    }

    public long getTrialStartTime() {
        return time("trial_start_time");
    }

    // ----- usage statistics

    /**
     * -1 until the count was first computed.
     */
    public int getDetectionsCount() {
        return integer("usage_detections", -1);
    }

    public void setDetectionsCount(int count) {
        put("usage_detections", count);
    }

    /**
     * -1 until the count was first computed.
     */
    public int getScansCount() {
        return integer("usage_scans", -1);
    }

    public void setScansCount(int count) {
        put("usage_scans", count);
    }

    public int getNotificationCount() {
        return integer("usage_notifications", 0);
    }

    public void setNotificationCount(int count) {
        put("usage_notifications", count);
    }

    /**
     * Usage tracking feeds the upsell; with tracking off no upsell is offered.
     */
    public void setTracking(boolean tracking) {
        put("usage_tracking", tracking);
    }

    public boolean isUpsellEnabled() {
        return bool("usage_tracking", true);
    }

    // ----- notifications

    /**
     * The notification permission prompt is due on the next dashboard start.
     */
    public boolean isNotificationRequestPending() {
        return bool("notification_request_pending", false);
    }

    public void setNotificationRequestPending(boolean pending) {
        put("notification_request_pending", pending);
    }

    public void setFeedbackSent(boolean sent) {
        put("feedback_sent", sent);
    }

    /**
     * 1 when the app's notifications were on at the last check, 0 when off, -1 before any check.
     */
    public int getNotificationsState() {
        return integer("notifications_state", -1);
    }

    public void setNotificationsState(int state) {
        put("notifications_state", state);
    }

    public int getChannelImportance(String channelId) {
        return integer("channel_importance_" + channelId, NotificationManager.IMPORTANCE_UNSPECIFIED);
    }

    public void setChannelImportance(String channelId, int importance) {
        put("channel_importance_" + channelId, importance);
    }

    // ----- VPN

    public boolean isVpnConnected() {
        return bool("vpn_connected", false);
    }

    public boolean isVpnOpenWifiWarningEnabled() {
        return bool("vpn_open_wifi_warning", true);
    }

    public boolean isVpnQuickAccessEnabled() {
        return bool("vpn_quick_access", false);
    }

    public boolean isStaleVpnReported() {
        return bool("stale_vpn_reported", false);
    }

    public void setStaleVpnReported() {
        put("stale_vpn_reported", true);
    }
}
