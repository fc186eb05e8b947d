/*
 * Keeps counts of threat detections, on-demand scans and shown notifications, exposing them as
 * LiveData. The values are stored through a PasswordManager settings object. One shared instance
 * is created by init, read by getInstance (null before init or after reset) and dropped by reset.
 * The constructor first sets every count to zero, then loads the stored counts on a background
 * thread and posts them to the main thread. Each record method increases a stored counter, updates
 * its LiveData and inserts a UsageEvent through the threats activity repository.
 */
package app.usagestats

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LiveData
import app.ServiceLocator
import com.lantavia.security.PasswordManager
import usage.stats.dashboard.UsageStatsViewModel
import livedata.LiveEvent
import executors.BackgroundExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import records.UsageEvent
import stats.CountStore
import time.Clock
import java.util.concurrent.TimeUnit

/**
 * The constructor parameter context is used only for the background load of the counts.
 */
class UsageStatisticsRepository private constructor(context: Context, private val settings: PasswordManager) : UsageStatistics {
    companion object {
        private var sharedInstance: UsageStatistics? = null

        @JvmStatic
        fun getInstance(): UsageStatistics? {
            return sharedInstance
        }

        /**
         * This replaces any existing instance, and the new one starts its own background load.
         */
        fun init(applicationContext: Context, settings: PasswordManager) {
            sharedInstance = UsageStatisticsRepository(applicationContext, settings)
        }

        fun reset() {
            sharedInstance = null

            //TODO improve this
            UsageStatsViewModel.UsageStatsViewModelFactory.reset()
        }

        // minimum interval between two recorded package events
        private fun getThresholdMillis(): Long {
            return TimeUnit.MINUTES.toMillis(5)
        }
    }

    /**
     * This holds the elapsedRealtime of the last recordPackageEvent call, recorded or not. It is
     * kept only in memory.
     */
    private var lastRequestTime = 0L

    private val detectionCount = LiveEvent<Int>()
    private val scanCount = LiveEvent<Int>() // increased by one every on-demand scan
    private val pendingCount = LiveEvent<Int>() // increased by one every notification that gets shown
    private val lastCount = LiveEvent<Int>()

    /**
     * Zeros are set first so observers get a value before the background load finishes.
     */
    init {
        detectionCount.setValue(0)
        scanCount.setValue(0)
        pendingCount.setValue(0)
        lastCount.setValue(0)

        BackgroundExecutor().submit {
            loadCounts(context)
        }
    }

    private fun loadCounts(applicationContext: Context) {
        var detections = settings.getDetectionsCount()
        var scans = settings.getScansCount()
        // A stored value of -1 marks counts that were never saved. Both counts are then rebuilt
        // from CountStore, where the first element is detections and the second is scans, and
        // saved.
        if (detections == -1 || scans == -1) {//first time initialization
            val result = CountStore.countEvents(applicationContext)
            detections = result.first
            scans = result.second

            settings.setDetectionsCount(detections)
            settings.setScansCount(scans)
        }

        // The values are posted to the main looper because setValue must run there. They are read
        // again from settings at that point.
        Handler(Looper.getMainLooper()).post {
            detectionCount.setValue(settings.getDetectionsCount())
            scanCount.setValue(settings.getScansCount())
        }
    }

    override fun getDetectionCount(): LiveData<Int> {
        return detectionCount
    }

    override fun getScanCount(): LiveData<Int> {
        return scanCount
    }

    override fun getPendingCount(): LiveData<Int> {
        return pendingCount
    }

    override fun getLastCount(): LiveData<Int> {
        return lastCount
    }

    /**
     * For example, 4 detections and 6 scans give 10, which returns true.
     */
    override fun isThresholdReached(): Boolean {
        return (settings.getDetectionsCount() + settings.getScansCount()) >= 10
    }

    override fun shouldShowUpsell(): Boolean {
        return settings.isUpsellEnabled() && isThresholdReached()
    }

    override fun setTracking(tracking: Boolean) {
        settings.setTracking(tracking)
    }

    override fun onNotificationShown() {
        val newNotifCount = settings.getNotificationCount() + 1
        settings.setNotificationCount(newNotifCount)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pendingCount.setValue(newNotifCount)
        } else {
            pendingCount.postValue(newNotifCount) // called from another thread -> use postValue instead
        }
    }

    /**
     * Events closer together than five minutes (300000 ms) are not recorded, and every call moves
     * the window. For example, calls at 0, 3, 7 and 13 minutes record only at 0 and 13. The
     * 3-minute call resets the timer, so the 7-minute call falls within its window.
     */
    override fun recordPackageEvent(packageName: String) {
        val currentRealtime = SystemClock.elapsedRealtime()

        if (currentRealtime - lastRequestTime > getThresholdMillis()) {
            ServiceLocator.getThreatsActivityRepository().insertAsync(
                    UsageEvent(
                        2,
                        Clock.now(),
                        packageName
                    )
            )

            val newDetectionCount=settings.getDetectionsCount() + 1
            settings.setDetectionsCount(newDetectionCount)
            if (Looper.myLooper() == Looper.getMainLooper()) {
                detectionCount.setValue(newDetectionCount)
            } else {
                detectionCount.postValue(newDetectionCount) // called from another thread -> use postValue instead
            }
        }

        lastRequestTime = currentRealtime
    }

    override fun recordOnDemandScan() {
        // The new count is worked out and saved at once. The event insert runs separately on
        // Dispatchers.Default, so the count does not wait for the insert to finish.
        val newScanCount=settings.getScansCount()+1
        CoroutineScope(Dispatchers.Default).launch {
            ServiceLocator.getThreatsActivityRepository().insert(
                    UsageEvent(
                        1,
                        Clock.now()
                    )
            )
        }
        settings.setScansCount(newScanCount)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            scanCount.setValue(newScanCount)
        } else {
            scanCount.postValue(newScanCount)// called from another thread -> use postValue instead
        }
    }
}
