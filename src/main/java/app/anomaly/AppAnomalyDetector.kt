/*
 * Receives behavioural alerts from LambadaManager and turns each alert with a non-zero code into a
 * stored detection, a recorded activity event, an on-screen alert or a notification, and a report
 * entry. startScan wires an error observer and the alert listener into LambadaManager and then
 * starts it, as a foreground service from Android O on. stopScan only turns the observer off and
 * stops the alert service. Both repositories are built lazily from the application context.
 * Database writes run on an IO coroutine, while the rest of the handling runs on the thread that
 * delivered the alert.
 */
package app.anomaly

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.IntentFactory
import app.ServiceLocator
import app.lambada2.LambadaManager
import app.sms.scan.ScanStatusListener
import app.threat.AppManager
import behaviour.BehaviouralDetection
import com.bd.android.shared.accessibility.BdAccessibilityService
import com.lantavia.security.AppConfig
import com.lantavia.security.BDApplication
import com.lantavia.security.antimalware.BehaviouralDetectionAlertService
import com.lantavia.security.antimalware.behavioural.db.BehaviouralDatabase
import com.lantavia.security.antimalware.activityThreatsTracking.db.ThreatsActivityTrackingDatabase
import com.lantavia.security.ec.Analytics
import com.ssd.android.vipre.R
import time.Clock
import ids.FileIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notifications.NotificationBuilder
import reports.LogEntry
import notifications.NotificationSettings
import detection.DetectionAlert
import util.ActivityLauncher
import activitytracking.EventRecorder
import records.UsageEvent
import java.util.AbstractMap

class AppAnomalyDetector : ScanStatusListener {

    /**
     * Building this repository also starts collecting subscription states, so that collection
     * begins only when the first alert with a non-zero code is handled.
     */
    private val repository: AppAnomalyDetectionRepository by lazy {
        AppAnomalyDetectionRepository(
            BehaviouralDatabase.getInstance(BDApplication.instance.applicationContext).behaviouralDao()
        )
    }

    private val activityRepository: EventRecorder by lazy {
        EventRecorder(
            ThreatsActivityTrackingDatabase.getInstance(BDApplication.instance.applicationContext).threatsActivityTrackingDao()
        )
    }

    private val appContext: Context = BDApplication.instance.applicationContext

    private fun handleAlertCallback(alert: DetectionAlert) {
        handleDetection(alert)
    }

    /**
     * A code of 0 means nothing is stored, shown or reported. However, detectionCount is still
     * incremented for every alert, whatever its code.
     */
    private fun handleDetection(alert: DetectionAlert) {
        if (alert.code != 0) {
            // The two inserts run in order on a detached IO coroutine. The alert, notification and
            // report steps below may therefore finish before the rows are written.
            CoroutineScope(Dispatchers.IO).launch {
                repository.insertThreat(
                    BehaviouralDetection(
                        alert.packageName,
                        alert.code,
                        alert.type
                    )
                )
                activityRepository.insert(
                    UsageEvent(
                        3,
                        Clock.now(),
                        alert.packageName
                    )
                )
            }
            // With overlay permission the alert service draws the warning over other apps;
            // otherwise a notification is posted instead. Below Android M the check always passes.
            if (hasOverlayPermission()) {
                val intentService =
                    Intent(appContext, BehaviouralDetectionAlertService::class.java)
                intentService.putExtra("MALWARE_PACKAGE_NAME", alert.packageName)
                intentService.putExtra("source",
                    "on_access_detection"
                )
                appContext.startService(intentService)
            } else {
                showDetectionNotification(alert)
            }
            // Falls back to the raw package name when AppManager has no display name for it.
            val appName =
                AppManager.getInstance().getAppName(alert.packageName) ?: alert.packageName
            NotificationSettings.post(
                LogEntry(
                    appContext.getString(
                        R.string.app_anomaly_detection_reports,
                        appName
                    ),
                    ActivityLauncher.defaultTarget(),
                    7
                )
            )
        }
        with(ServiceLocator.getPreferences()) {
            detectionCount = detectionCount + 1
        }
    }

    private fun hasOverlayPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(appContext) else true
    }

    private fun showDetectionNotification(alert: DetectionAlert) {
        val appPackageName = alert.packageName
        val appName =
            AppManager.getInstance().getAppName(appPackageName) ?: appPackageName
        val appIntent = IntentFactory.createMainIntent(
            appContext,
            R.id.navigation_malware,
            -1,
            "on_access_detection_from_notif"
        )
        appIntent.putExtra("tab", R.id.navigation_malware)
        appIntent.putExtra("packageName", appPackageName)
        appIntent.putExtra("source", "on_access_detection_from_notif")
        appIntent.putExtra(
            "FROM_BEHAVIOURAL_DETECTION",
            true
        )
        appIntent.putExtra("appName", appName)
        // The request code comes from the current time truncated to an Int. It varies between
        // calls, which makes it less likely that an earlier PendingIntent carrying another
        // package's extras is reused.
        val threatMesage =
            PendingIntent.getActivity(
                appContext,
                System.currentTimeMillis().toInt(),
                appIntent,
                AppConfig.PendingIntentFlags.mutableFlag
            )
        val isQAndAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        // The channel depends on the API level: APP_STATE from Android Q on, HIGH_PRIORITY before.
        // The notification id is derived from the package name.
        NotificationBuilder.show(
            appContext,
            if (isQAndAbove) "APP_STATE" else "HIGH_PRIORITY",
            FileIdentifier.create(
                "behavioural$appPackageName"
            ),
            appContext.getString(R.string.app_name_long),
            appContext.getString(R.string.behavioral_detection_notif_title, appName),
            R.drawable.notification_app_logo,
            R.color.notification_icon_color,
            false,
            false,
            false,
            threatMesage,
            null,
            isQAndAbove
        )
        Analytics.getInstance().trackEvent(
            "malware_scanner", "app_anomaly_detection",
            "shown", false,
            AbstractMap.SimpleImmutableEntry("package_name", appPackageName)
        )
    }

    /**
     * Returns true only when all four hold: the engine is active, its service is running, the
     * behavioural preference is on and accessibility is enabled.
     */
    override fun isProtected(): Boolean {
        if ((!LambadaManager.isActive()) ||
            (!LambadaManager.isServiceRunning()) ||
            (!ServiceLocator.getPreferences().isBehaviouralEnabled()) ||
            (!BdAccessibilityService.isAccessibilityEnabled(BDApplication.instance))
        ) {
            return false
        }
        return true
    }

    /**
     * The guards run in order. Below Android M isScanning is false, so nothing starts. An offline
     * cloud client also stops here. An engine that is already running and active returns early, so
     * the observer and listener are registered only on a real start.
     */
    override fun startScan() {
        if(!isScanning())
            return

        if(ServiceLocator.getCloudClient().isOffline())
            return

        if (LambadaManager.isServiceRunning() && LambadaManager.isActive()) {
            return
        }
        val application = BDApplication.instance
        LambadaManager.registerObserver { exception ->
            logError(
                exception
            )
        }
        LambadaManager.setListener { alert -> handleAlertCallback(alert) }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LambadaManager.start(application, true)
        } else {
            // From Android O the engine needs a foreground notification, which is posted with the
            // fixed id 9999.
            LambadaManager.startForeground(
                application,
                NotificationBuilder.create(
                    application,
                    R.color.notification_icon_color
                ).build(), 9999, true
            )
        }
        LambadaManager.setObserverEnabled(true)
    }

    /**
     * The LambadaManager service and its listener stay in place; only the observer flag is cleared
     * and the alert service is stopped.
     */
    override fun stopScan() {
        LambadaManager.setObserverEnabled(false)
        BehaviouralDetectionAlertService.stop()
    }

    private fun logError(e: Exception) {
        BDApplication.errorHandler.logException(e)
    }

    /**
     * Reports only whether the API level is at least M, not whether a scan is actually running.
     */
    override fun isScanning(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Uses the same first three conditions as isProtected but skips the accessibility check.
     */
    override fun hasThreats(): Boolean = LambadaManager.isActive() &&
            LambadaManager.isServiceRunning() &&
            ServiceLocator.getPreferences().isBehaviouralEnabled()

}
