/*
 * Watches the system accessibility state and, when the accessibility service gets turned off while
 * protection features still need it, posts a throttled alert, logs analytics and updates issue
 * records. The state-change listener compares the live state with a stored flag, so the alert,
 * refresh and auto-dismiss steps fire once per real transition. The stored flag is written at
 * registration, after each transition and by syncAccessibilityState. The feature count and
 * comma-separated feature summary feed the alert intent, its dismiss intent and every analytics
 * event.
 */
package accessibility.redirect

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.accessibility.AccessibilityManager
import app.IntentFactory
import app.RemoteConfigHelper
import app.ServiceLocator
import app.sms.scan.ZenlaVexSettings
import app.obdetix.FentaRelManager
import com.bd.android.shared.accessibility.BdAccessibilityService
import com.lantavia.security.AppConfig
import com.lantavia.security.BDApplication
import com.lantavia.security.ec.Analytics
import com.lantavia.security.issues.IssueManager
import com.lantavia.security.receivers.DismissNotificationReceiver
import com.lantavia.websecurity.StopwordExtractor
import com.ssd.android.vipre.R
import time.Clock
import ids.FileIdentifier
import notifications.NotificationBuilder
import java.util.concurrent.TimeUnit

class AccessibilityMonitor(private val context: Context) {

    fun registerStateListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val accessibilityManager = context.getSystemService("accessibility") as AccessibilityManager
            // Seeds the stored flag before the listener exists, so the first callback compares
            // against the state at registration rather than an older value.
            ServiceLocator.getPreferences().setAccessibilityEnabledStored(BdAccessibilityService.isEnabled(context))
            // React only when the live accessibility state differs from the stored one
            accessibilityManager.addAccessibilityStateChangeListener { enabled ->
                val prefs = ServiceLocator.getPreferences()
                if (prefs.isAccessibilityEnabledStored() != BdAccessibilityService.isEnabled(context)) {
                    if (!BdAccessibilityService.isEnabled(context)) {
                        if (countEnabledFeatures() > 0) {
                            // Here the stored flag is true, because it differs from the live
                            // false, so the argument reduces to whether the stored FentaRel flag
                            // is false.
                            showDisabledNotification(!prefs.isAccessibilityEnabledStored() || !prefs.isFentaRelStored())
                        }
                        if (IssueManager.getInstance() != null) {
                            IssueManager.getInstance()!!.refresh()
                        }
                    } else {
                        autoDismissNotifications()
                    }
                    // Written last, after the branch that needed the old stored value.
                    prefs.setAccessibilityEnabledStored(BdAccessibilityService.isEnabled(context))
                }
            }
        }
    }

    /**
     * Returns 0 to 3; one point for each feature that depends on the accessibility service.
     */
    fun countEnabledFeatures(): Int {
        var count = 0
        if (FentaRelManager.getInstance().isEnabled()) count++
        if (ZenlaVexSettings.getInstance().isEnabled()!!) count++
        if (ServiceLocator.getCloudScanner().hasThreats()) count++
        return count
    }

    /**
     * Joins active feature tags with commas and no trailing comma, e.g. only scam alert and app
     * anomaly on gives "scam_alert,app_anomaly_detection"; none on gives an empty string.
     */
    fun getSubfeatureSummary(): String {
        val sb = StringBuilder()
        val fentaRel = FentaRelManager.getInstance().isEnabled()
        val zenlaVex = ZenlaVexSettings.getInstance().isEnabled()!!
        val appAnomaly = ServiceLocator.getCloudScanner().hasThreats()
        if (fentaRel) sb.append("web_protection")
        if (zenlaVex) {
            if (fentaRel) sb.append(",")
            sb.append("scam_alert")
        }
        if (appAnomaly) {
            if (fentaRel || zenlaVex) sb.append(",")
            sb.append("app_anomaly_detection")
        }
        return sb.toString()
    }

    /**
     * Only ever raises the stored flag to true; a disabled service leaves it untouched.
     */
    fun syncAccessibilityState() {
        val enabled = BdAccessibilityService.isEnabled(context)
        val prefs = ServiceLocator.getPreferences()
        if (enabled) {
            prefs.setAccessibilityEnabledStored(true)
        }
    }

    fun showDisabledNotification(isUpdatedNotification: Boolean) {
        val prefs = ServiceLocator.getPreferences()
        // Math.abs also blocks a repeat when the clock moved backwards; e.g. a 24-hour remote
        // interval with the last alert 5 hours earlier returns here.
        if (Math.abs(Clock.now() - prefs.getLastNotificationTime()) <
            TimeUnit.HOURS.toMillis(RemoteConfigHelper.getInstance().parseTimestamp("websec_disabled_notification_interval"))) {
            return
        }
        // The extra is set on this intent before it is wrapped in the content PendingIntent below.
        val intent = IntentFactory.createMainIntent(context, R.id.navigation_dashboard, -1, "accessibility_disabled_notification")
        intent.putExtra(AffectedFeaturesCountKey, countEnabledFeatures())
        val message = if (isUpdatedNotification) {
            context.getString(R.string.accessibility_update_notification_content)
        } else {
            context.getString(R.string.accessibility_notification_content)
        }
        val deleteIntent: PendingIntent
        if (!isUpdatedNotification) {
            // Only the first-time variant asks the opened screen to start the fix flow and builds
            // its own dismiss broadcast.
            intent.putExtra("FIX_ACCESSIILITY_ISSUE", true)
            val dismissIntent = Intent("ACTION_DISMISS_NOTIFICATION_DEVICE_STATE")
            dismissIntent.setPackage(context.packageName)
            dismissIntent.putExtra("ANALYTICS_LABEL_DISMISS_NOTIFICATION", "web_sec_got_disabled")
            dismissIntent.putExtra("feature", "accessibility_disabled")
            dismissIntent.putExtra("subfeature", getSubfeatureSummary())
            // The request code is derived from the action plus feature name, so this broadcast
            // gets its own PendingIntent slot, apart from the 1002 content intent.
            deleteIntent = PendingIntent.getBroadcast(context,
                FileIdentifier.generateId("ACTION_DISMISS_NOTIFICATION_DEVICE_STATE" + "accessibility_disabled"),
                dismissIntent, AppConfig.PendingIntentFlags.mutableFlag)
        } else {
            deleteIntent = DismissNotificationReceiver.getPendingIntent(context, "accessibility_disabled", getSubfeatureSummary())
        }
        // Request code 1002 matches the notification id, which autoDismissNotifications looks for.
        val contentIntent = PendingIntent.getActivity(context, 1002, intent, AppConfig.PendingIntentFlags.mutableFlag)
        NotificationBuilder.show(context, "FEATURE_ACTIVATION", 1002,
            context.getString(R.string.app_name_long), message,
            R.drawable.ic_alert_white, R.color.notification_icon_color,
            true, false, false, contentIntent, deleteIntent)
        Analytics.getInstance().logEvent("accessibility_disabled", getSubfeatureSummary(), "shown", false)
        // The timestamp is saved only after a successful show, so throttled calls do not push the
        // next allowed time back.
        prefs.setLastNotificationTime(Clock.now())
        IssueManager.getInstance()!!.addIssue(2)
        IssueManager.getInstance()!!.removeIssue(1)
        prefs.setAccessibilityIssueShown(true)
    }

    fun autoDismissNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager = context.getSystemService("notification") as NotificationManager
            val activeNotifications = notificationManager.activeNotifications
            // Only logs an auto-dismiss event for each active notification with id 1002; the
            // notification itself is left as is.
            for (notification in activeNotifications) {
                if (notification.id == 1002) {
                    Analytics.getInstance().logEvent("accessibility_disabled", getSubfeatureSummary(), "auto_dismiss", false)
                }
            }
        }
    }

    fun isAccessibilityServiceEnabled(): Boolean {
        // Uses the application instance rather than the context passed to this class.
        return BdAccessibilityService.isEnabled(BDApplication.instance)
    }

    fun isWebSecurityEnabled(): Boolean {
        return StopwordExtractor.getInstance().isEnabled()
    }

    companion object {
        private var AffectedFeaturesCountKey = "AFFECTED_FEATURES"
    }
}
