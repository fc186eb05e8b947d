/*
 * Gathers the current on/off state of many protection features, permissions and device conditions,
 * and sends each one through Analytics.reportSetting. Each report has a category, a setting name,
 * a state string and a report type. State strings come from toOnOff, with suffixes such as
 * "_no_permissions", "_no_hardware" or "_missing_accessibility" appended when a prerequisite is
 * absent. reportAllProtectionStates is throttled by a stored last-report time and a remotely
 * configured day interval, and it ends with analytics.sendPending. The smaller report functions
 * send a single feature's state on demand.
 */
package notification

import android.app.AlarmManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import activityresult.AuthToken
import antitheft2.AntiTheftCommands
import androidx.biometric.BiometricManager
import app.RemoteConfigHelper
import app.ServiceLocator
import app.applock.AppLockClient
import app.command.RelockPolicy
import app.scanner.ScanCommands
import app.sms.scan.ZenlaVexSettings
import app.obdetix.FentaRelManager
import com.bd.android.shared.accessibility.BdAccessibilityService
import com.lantavia.scanner.ScanUtils
import com.lantavia.security.BDApplication
import com.lantavia.security.NetworkInfo2
import com.lantavia.security.applock.AppLockHelper
import com.lantavia.security.ec.Analytics
import com.lantavia.security.material.ThemeMode
import devicelock.DeviceLockChecker
import notifications.NotificationSettings
import time.Clock
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Fixed list of threat statuses, each with the analytics key used for it. countInfectionsByStatus
 * walks this map, not the input map.
 */
private val threatStatusKeys = mapOf(
    "malicious" to "bms_status_malicious",
    "ransomware" to "bms_status_ransomware",
    "pua" to "bms_status_pua",
    "adware" to "bms_status_adware",
    "monitor" to "bms_status_monitor",
    "obfuscated" to "bms_status_obfuscated",
    "banker" to "bms_status_banker",
    "coinminer" to "bms_status_coinminer",
    "hidden" to "bms_status_hidden",
    "untrusted" to "bms_status_untrusted"
)

/**
 * Both blocks depend on scan history being available. If it is not, neither the scam alert report
 * nor the chat protection report is sent.
 */
private fun reportZenlaVexState(reportType: String) {
    // Carries the scam alert status from the first block into the chat protection status in the
    // second.
    var zenlaVexAvailable = ""

    if (ServiceLocator.getScanHistory().isAvailable()) {
        // Scam Alert state

        val statusTracker = ZenlaVexSettings.getInstance()
        // Comparing with true makes any result other than true report "OFF".
        var statusMessage = toOnOff(statusTracker.isZenlaVexEnabled() == true)

        if (!NetworkInfo2.hasNotificationAccess(BDApplication.instance.applicationContext)) {
            // Suffixes stack in this order, e.g.
            // "ON_missing_notifification_access_missing_sms_permission" when both are absent.
            statusMessage += "_missing_notifification_access"
        }
        if (!NetworkInfo2.hasSmsPermission(BDApplication.instance.applicationContext)) {
            statusMessage += "_missing_sms_permission"
        }
        zenlaVexAvailable = statusMessage

        Analytics.getInstance().reportSetting(
            "scam_alert",
            "scam_alert",
            statusMessage,
            reportType
        )
    }
    if (ServiceLocator.getScanHistory().isAvailable()) {
        // Chat Protection state

        val statusTracker = ZenlaVexSettings.getInstance()
        var statusMessage = toOnOff(statusTracker.isBelbeDexEnabled() == true)
        if (! BdAccessibilityService.isAccessibilityEnabled(BDApplication.instance.applicationContext)) {
            statusMessage += "_missing_accessibility"
        }
        // The chat status embeds the scam alert status unless it is exactly "ON". For example, ON
        // chat protection with scam alert "OFF_missing_sms_permission" gives
        // "ON_scam_alert_OFF_missing_sms_permission".
        if (zenlaVexAvailable != "ON") {
            statusMessage += "_scam_alert_${zenlaVexAvailable}"
        }

        Analytics.getInstance().reportSetting(
            "scam_alert",
            "chat_protection",
            statusMessage,
            reportType
        )
    }
}

/**
 * Steps 1 to 3 get names, and any other number is returned as its decimal text, e.g. 7 gives "7".
 */
fun stepName(step: Int): String {
    when (step) {
        1 -> return "subscription_step"
        2 -> return "web_security_step"
        3 -> return "malware_scanner_step"
    }
    return step.toString()
}

/**
 * Returns true exactly when AntiTheftCommands.needsPermissions returns false.
 */
fun isDeviceUnmanaged() : Boolean {
    return ! AntiTheftCommands.needsPermissions()
}

/**
 * Only 0 and 1 are mapped, so 2 or -1 gives "unknown".
 */
fun toggleStateName(state: Int) : String {
    when (state) {
        0 -> return "OFF"
        1 -> return "ON"
    }
    return "unknown"
}

/**
 * The else branch covers any RelockPolicy value not listed.
 */
fun lockModeName(lockMode: RelockPolicy) : String {
    return when (lockMode) {
        RelockPolicy.EVERYTIME -> "everytime"
        RelockPolicy.BRIEF_EXIT-> "brief_exit"
        RelockPolicy.UNTIL_SCREEN_LOCK -> "until_screen_lock"
        else -> "unknown_lockmode"
    }
}
/**
 * The result always has one entry per key in threatStatusKeys, with missing counts as "0", and
 * input keys outside that map are dropped. For example, {"pua": 3, "spam": 1} gives
 * "bms_status_pua" to "3", the other nine keys to "0", and no "spam" entry.
 */
fun countInfectionsByStatus(infectionsMap: Map<String, Int>): Map<String, String> {
    return threatStatusKeys.map { it.value to (infectionsMap[it.key] ?: 0).toString() }.toMap()
}

/**
 * Reports at most once. It stops early if the report was already sent, sync is not connected, the
 * VPN is not marked connected, or a sticky AuthToken event is present.
 */
fun checkStaleVpnState() {
    val preferences = ServiceLocator.getPreferences()
    if (preferences.isStaleVpnReported() ||
            !ServiceLocator.getSyncManager().isConnected() ||
            !preferences.isVpnConnected() ||
            EventBus.getDefault().getStickyEvent(AuthToken::class.java) != null) {
        return
    }
    val analytics = Analytics.getInstance()
    analytics.reportStaleVpnState()
    // The flag is set only after reporting, and later calls then stop at the first check.
    preferences.setStaleVpnReported()
}

fun toOnOff(onOffStatus: Boolean) : String {
    return if (onOffStatus) "ON" else "OFF"
}

/**
 * The state comes from the parameter, while the report type comes from the stored preference. For
 * example, value true with the preference off and noPermissions gives state "ON" and type
 * "OFF_no_permissions".
 */
fun reportVpnWifiWarning(value: Boolean, noPermissions: Boolean) {
    val newState = toOnOff(value)
    var reportType = toOnOff(ServiceLocator.getPreferences().isVpnOpenWifiWarningEnabled())
    if (noPermissions) {
        reportType += "_no_permissions"
    }
    Analytics.getInstance().reportSetting("vpn", "vpn_open_wifi_warning", newState, reportType)
}

/**
 * The same pattern as the VPN warning, with the stored scan-storage setting as the report type.
 */
fun reportScanStorage(value: Boolean, noPermissions: Boolean) {
    val newState = toOnOff(value)
    var reportType = toOnOff(ScanCommands.isScanStorageOn())
    if (noPermissions) {
        reportType += "_no_permissions"
    }
    Analytics.getInstance().reportSetting("malware_scanner", "scan_storage", newState, reportType)
}

/**
 * Only runs when anti-theft is available. Locate and wipe always carry "_no_permissions" in their
 * report type.
 */
fun reportAntiTheftState() {
    if (AntiTheftCommands.isAvailable()) {
        val alNewState = toOnOff(AntiTheftCommands.isLocateEnabled())
        Analytics.getInstance().reportSetting("anti_theft", "anti_theft_remote_locate_device",
                alNewState, "${alNewState}_no_permissions")
        var newLockState = toOnOff(AntiTheftCommands.isLockEnabled())
        // For lock, below Android R the suffix is "_no_permissions". From R it is
        // "_no_device_lock" only when no device lock is set, and otherwise there is no suffix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            newLockState += "_no_permissions"
        } else if (DeviceLockChecker.isDeviceLockMissing(BDApplication.instance.applicationContext)) {
            newLockState += "_no_device_lock"
        }
        // The state is the plain lock toggle, and newLockState with its suffix goes in as the
        // report type.
        Analytics.getInstance().reportSetting("anti_theft", "anti_theft_remote_lock_device",
                toOnOff(AntiTheftCommands.isLockEnabled()), newLockState)
        val wtNewValue = toOnOff(AntiTheftCommands.isWipeEnabled())
        Analytics.getInstance().reportSetting("anti_theft", "anti_theft_remote_wipe_device",
                wtNewValue, wtNewValue + "_no_permissions")
    }
}

/**
 * Skipped entirely where app lock is unsupported. The report type is the state plus
 * "_no_permissions".
 */
fun reportAppLockState() {
    if (AppLockHelper.isAppLockSupported()) {
        Analytics.getInstance().reportSetting("app_lock", "app_lock",
                toOnOff(AppLockClient.isAnyAppLocked()), toOnOff(AppLockClient.isAnyAppLocked()) + "_no_permissions")
    }
}

/**
 * Requires both anti-theft availability and camera permission, otherwise nothing is sent.
 */
fun reportSnapPhotoState() {
    if (AntiTheftCommands.isAvailable() && NetworkInfo2.hasCameraPermission()) {
        val newState = toOnOff(AntiTheftCommands.getSnapPhotoStatus())
        Analytics.getInstance().reportSetting("anti_theft", "anti_theft_snap_photo", newState,
                newState + "_no_permissions")
    }
}

fun reportAllProtectionStates(reportType: Int) {

    // abs makes a stored time in the future also count as inside the window. With a 1-day interval
    // and a last report 10 hours ago, the function returns without reporting.
    if (abs(Clock.currentTimeMillis() - ServiceLocator.getPreferences().getLastSettingsReportTime()) <=
            TimeUnit.DAYS.toMillis(RemoteConfigHelper.getInstance().parseTimestamp("interval_days_report_setting_karma"))) {
        return
    }
    // The time is stored before any report is made, so another call inside the window returns
    // early.
    ServiceLocator.getPreferences().setLastSettingsReportTime(Clock.currentTimeMillis())


    // Report type 1 also marks the initial settings as reported, but only once the throttle check
    // has passed. Any type other than 1 or 2 gets no named action.
    val action = when (reportType) {
        1 -> {
            ServiceLocator.getPreferences().setInitialSettingsReported(true)
            "initial_setting"
        }
        2 -> "keep_alive_setting"
        else -> ""
    }

    val analytics = Analytics.getInstance()
    val context = BDApplication.instance.applicationContext

    // local scan
    val localScanEnabled = ScanCommands.isScanStorageOn()
    // Without storage permission the state is "OFF_no_permissions" whatever the setting. Download
    // scan, by contrast, keeps the real value and adds the suffix.
    val malwareScannerState =
        if (!ScanUtils.hasStoragePermission(context)) "OFF_no_permissions" else toOnOff(localScanEnabled)
    analytics.reportSetting("malware_scanner", "scan_storage", malwareScannerState, action)


    // anomaly detection
    val anomalyDetection = ServiceLocator.getPreferences().isBehaviouralEnabled()
    // Missing accessibility overrides the preference with a fixed lowercase state.
    val anomalyDetectionState =
        if (!BdAccessibilityService.isAccessibilityEnabled(BDApplication.instance)) {
            "off_no_accessibility_permission"
        } else {
            toOnOff(anomalyDetection)
        }
    analytics.reportSetting("malware_scanner", "app_anomaly_detection", anomalyDetectionState, action)

    // download scan
    val downloadScanEnabled = ScanCommands.isDownloadScanOn()
    val downloadScanState =
        if (!ScanUtils.hasStoragePermission(context)) toOnOff(downloadScanEnabled) + "_no_permissions"
        else toOnOff(downloadScanEnabled)
    analytics.reportSetting("malware_scanner", "download_scan", downloadScanState, action)
    // The same string that was reported, suffix included, is also stored in preferences.
    ServiceLocator.getPreferences().setDownloadScanState(downloadScanState)

    // upload scan
    val uploadScanEnabled = ScanCommands.isUploadScanOn()
    analytics.reportSetting("malware_scanner", "upload_apks_to_cloud", toOnOff(uploadScanEnabled), action)

    // quick access
    val quickAccessEnabled = ServiceLocator.getPreferences().isVpnQuickAccessEnabled()
    analytics.reportSetting("vpn", "vpn_quick_access", toOnOff(quickAccessEnabled), action)

    // vpn wifi warning
    val wifiWarningValue = ServiceLocator.getPreferences().isVpnOpenWifiWarningEnabled()
    // "ON_no_permissions" appears only when the warning is on and the device is not unmanaged. A
    // disabled warning is always plain "OFF".
    val wifiWarningState =
            if (wifiWarningValue && !isDeviceUnmanaged()) "ON_no_permissions"
            else toOnOff(wifiWarningValue)
    analytics.reportSetting("vpn", "vpn_open_wifi_warning", wifiWarningState, action)


    // web protection
    val isFentaRelOn = FentaRelManager.getInstance().isEnabled()
    val isAccessibilityOn = BdAccessibilityService.isAccessibilityEnabled(BDApplication.instance)
    // Missing accessibility keeps the real toggle value and adds a suffix, e.g.
    // "ON_missing_accessibility".
    val fentaRelState =
            if (!isAccessibilityOn) toOnOff(isFentaRelOn) + "_missing_accessibility"
            else toOnOff(isFentaRelOn)
    analytics.reportSetting("web_protection", "web_protection", fentaRelState, action)
    analytics.reportSetting("web_protection", "accessibility_state", toOnOff(isAccessibilityOn), action)
    analytics.reportSetting("web_protection", "show_banking_website_notif",
            toOnOff(ServiceLocator.getPreferences().isBankingNotificationEnabled()), action)

    // Scam alert and chat protection are reported under the same action string.
    reportZenlaVexState(action)

    // account & privacy
    analytics.reportSetting("account_privacy", "notif_accounts_scan_completed",
            toOnOff(ServiceLocator.getPreferences().isAccountsScanNotificationEnabled()), action)

    // notifications
    analytics.reportSetting("reports", "receive_new_reports_notification",
            toOnOff(NotificationSettings.areEnabled(context)), action)
    analytics.reportSetting("reports", "send_anonymous_reports",
            toOnOff(ServiceLocator.getPreferences().isSendAnonymousReportsEnabled()), action)

    // anti theft
    val isAntiTheftAvailable = AntiTheftCommands.isAvailable()
    val remoteLocate = toOnOff(AntiTheftCommands.isLocateEnabled())
    // The suffix is added only when anti-theft is unavailable and locate is enabled, so "OFF"
    // never carries it.
    val remoteLocateValue =
            if (!isAntiTheftAvailable && AntiTheftCommands.isLocateEnabled()) remoteLocate + "_no_permissions"
            else remoteLocate
    analytics.reportSetting("anti_theft", "anti_theft_remote_locate_device", remoteLocateValue, action)
    // Reported only from Android R. With anti-theft available a set PIN gives "ON" and no PIN
    // gives e.g. "OFF_no_pin_set". When it is unavailable the state gets "_no_permissions".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val protectSettings = toOnOff(ServiceLocator.getPreferences().isProtectSettingsEnabled())
        val protectSettingsValue =
            if (isAntiTheftAvailable) if (AppLockClient.isPinSet()) "ON" else "${protectSettings}_no_pin_set"
            else "${protectSettings}_no_permissions"

        analytics.reportSetting(
            "anti_theft",
            "anti_theft_protect_settings_device",
            protectSettingsValue,
            action
        )
    }

    val remoteLock = toOnOff(AntiTheftCommands.isLockEnabled())
    val remoteLockValue =
            if ((!isAntiTheftAvailable) && (AntiTheftCommands.isLockEnabled())) "${remoteLock}_no_permissions"
            else remoteLock
    // The two suffixes exclude each other. "_no_permissions" needs anti-theft unavailable, and
    // "_no_device_lock" needs it available.
    analytics.reportSetting("anti_theft", "anti_theft_remote_lock_device",
        if (isAntiTheftAvailable && DeviceLockChecker.isDeviceLockMissing(context)) "${remoteLockValue}_no_device_lock"
        else remoteLockValue, action)
    val remoteWipe = toOnOff(AntiTheftCommands.isWipeEnabled())
    val remoteWipeValue =
            if ((!isAntiTheftAvailable) && (AntiTheftCommands.isWipeEnabled())) "${remoteWipe}_no_permissions"
            else remoteWipe
    analytics.reportSetting("anti_theft", "anti_theft_remote_wipe_device", remoteWipeValue, action)
    // A missing front camera takes precedence over missing camera permission, so only one suffix
    // is added.
    var snapPhotoState = toOnOff(AntiTheftCommands.getSnapPhotoStatus())
    if (!AppLockHelper.INSTANCE.hasFrontCamera()) {
        snapPhotoState += "_no_hardware"
    } else if (!NetworkInfo2.hasCameraPermission()) {
        snapPhotoState += "_no_permissions"
    }
    analytics.reportSetting("anti_theft", "anti_theft_snap_photo", snapPhotoState, action)

    // App Lock
    var appLockValue = toOnOff(AppLockClient.isAnyAppLocked())
    if (!AppLockHelper.isAppLockSupported()) {
        appLockValue += "_no_permissions"
    }
    analytics.reportSetting("app_lock", "app_lock",
            appLockValue, action)
    // The biometrics setting is reported only when weak biometric authentication is available.
    if (BiometricManager.from(context)
                    .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS) {
        analytics.reportSetting("app_lock", "app_lock_use_biometrics",
                toOnOff(AppLockClient.isUseBiometrics()), action)
    }
    analytics.reportSetting("app_lock", "app_lock_use_random_keyboard",
            toOnOff(AppLockClient.isUseRandomKeyboard()), action)
    analytics.reportSetting("app_lock", "applock_sensitive_app_notification",
            toOnOff(ServiceLocator.getPreferences().isSensitiveAppNotificationEnabled()), action)
    analytics.reportSetting("app_lock", "app_lock_lockmode",
            lockModeName(AppLockClient.getLockMode()), action)
    val appLockSmartWifi = toOnOff(AppLockClient.isSmartWifiEnabled())
    // The suffix is added whenever the device is not unmanaged, whether smart unlock is on or off.
    val appLockSmartWifiValue =
            if (!isDeviceUnmanaged()) "${appLockSmartWifi}_no_permissions"
            else appLockSmartWifi
    analytics.reportSetting("app_lock", "app_lock_smart_unlock", appLockSmartWifiValue, action)
    var appLockSnapPhotoValue = toOnOff(AppLockClient.isSnapPhotoEnabled())
    if (!AppLockHelper.INSTANCE.hasFrontCamera()) {
        appLockSnapPhotoValue += "_no_hardware"
    } else if (!NetworkInfo2.hasCameraPermission()) {
        appLockSnapPhotoValue += "_no_permissions"
    }
    analytics.reportSetting("app_lock", "applock_snap_photo", appLockSnapPhotoValue, action)

    // Snap Photo
    analytics.reportSetting("snap_photo", "snap_photo_upload_photos",
            toOnOff(AppLockClient.isUploadPhotosEnabled()), action)

    // Permissions
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val canScheduleExactAlarms = alarmManager.canScheduleExactAlarms() // API S+
        analytics.reportSetting("reports", "schedule_alarms_permission", toOnOff(canScheduleExactAlarms), action)
    }

    // Wear
    val wearReport =
        if (!ServiceLocator.getPreferences().isWearConnected()) "wear_not_connected"
        else toOnOff(ServiceLocator.getPreferences().isWearRangeWarningEnabled())
    // When no wear device is connected, the range warning toggle is not read and the fixed state
    // is reported instead.
    analytics.reportSetting("wear", "wear_range_warning", wearReport, action
    )

    // Settings
    analytics.reportSetting("settings", "feedback_messages_setting",
            toOnOff(ServiceLocator.getPreferences().isFeedbackMessagesEnabled()), action)
    // Missing draw-over-other-apps permission forces a fixed OFF state whatever the preference.
    val increasedVisibility =
            if (AppLockClient.isDrawOverOtherAppsMissing())
                "OFF_no_draw_over_other_apps"
            else toOnOff(ServiceLocator.getPreferences().isIncreasedVisibilityEnabled())
    analytics.reportSetting("settings", "increased_visibility_setting", increasedVisibility, action)

    // If the startup mode value is null, let is skipped and null is passed as the state.
    Analytics.getInstance().reportSetting(
        "settings", "theme",
        ServiceLocator.getStartupRecord().getMode().value?.let { ThemeMode.getThemeName(it) },
        action
    )

    // Standby buckets exist from Android P. A null manager or bucket, or any unlisted bucket, is
    // reported as "unknown".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val usageStatsManager =
            BDApplication.instance.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
        val standbyBucket = usageStatsManager?.appStandbyBucket
        Analytics.getInstance().reportSetting("other", "app_standby_buckets",
                when (standbyBucket) {
                    UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "active"
                    UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "working_set"
                    UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "frequent"
                    UsageStatsManager.STANDBY_BUCKET_RARE -> "rare"
                    UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "restricted"
                    else -> "unknown"
                }, action)
    }
    // Called last, after every setting for this pass has gone through reportSetting.
    analytics.sendPending()
}

/**
 * Report type 1, so the initial-settings flag is set once the throttle passes.
 */
fun reportInitialSetting() {
    reportAllProtectionStates(1)
}

/**
 * Report type 2, subject to the same time throttle.
 */
fun reportKeepAliveSetting() {
    reportAllProtectionStates(2)
}
