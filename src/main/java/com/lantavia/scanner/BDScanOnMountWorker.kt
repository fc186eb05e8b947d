/*
 * Attaches to a scan that ScanManager already has running and relays its progress and final
 * results to this app as package-restricted broadcasts. The companion enqueues at most one tagged
 * worker, skipping when WorkManager already lists one as running or enqueued. doWork registers a
 * ScanListener only when a scan is running and the recent-scan rule allows it, then blocks on a
 * latch that onResultsReceived releases after sending results in chunks. The listener is
 * unregistered when doWork finishes, whether or not it was registered or waited.
 */
package com.lantavia.scanner

import android.content.Context
import android.content.Intent
import android.os.SystemClock

import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkerParameters

import com.bd.android.shared.AppLog

import time.Clock

import util.WorkScheduler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.ArrayList
import java.util.concurrent.CountDownLatch

import scan.ScanCallback
import oa.ScanResult

class BDScanOnMountWorker(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    private var scanner: ScanManager? = null
    private var listener: ScanListener? = null
    private var scanStartTime: Long = 0
    private var latch: CountDownLatch? = null

    companion object {
        private val TAG = BDScanOnMountWorker::class.java.simpleName

        /**
         * Blocks on the WorkManager query for the tag and returns true at the first RUNNING or
         * ENQUEUED entry. Finished or cancelled entries are ignored, and any exception is treated
         * as no scan in progress.
         */
        fun isScanInProgress(context: Context): Boolean {
            try {
                val workInfoList = WorkScheduler.getSafeWMInstance(context)
                    .getWorkInfosByTag("scan_on_mount_worker_tag").get() as MutableList<*>
                for (workInfo in workInfoList) {
                    val infoState = (workInfo as WorkInfo).state
                    if (infoState == WorkInfo.State.RUNNING ||
                        infoState == WorkInfo.State.ENQUEUED
                    ) {
                        AppLog.verbose(TAG, "There is an on mount scan worker in progress")
                        return true
                    }
                }
            } catch (_: Exception) {
            }

            return false
        }

        fun enqueueWork(context: Context) {
            if (isScanInProgress(context)) {
                return
            }
            // Requests expedited execution but falls back to ordinary work when the expedited
            // quota is used up; the tag is the one isScanInProgress looks for.
            val builder = OneTimeWorkRequest.Builder(BDScanOnMountWorker::class.java)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .addTag("scan_on_mount_worker_tag")
                .build()

            WorkScheduler.getSafeWMInstance(context).enqueue(builder)
        }
    }

    private inner class ScanListener : ScanCallback {
        override fun onProgress(progressType: Int, packageName: String?, progress: Int) {
            sendProgressBroadcast(progressType, packageName, progress)
        }

        override fun onResultsReceived(resultScan: ArrayList<ScanResult>) {
            sendResultBroadcasts(resultScan)
            latch?.countDown()
        }
    }

    /**
     * Synchronized on the worker so that progress and result broadcasts do not interleave.
     */
    @Synchronized
    private fun sendProgressBroadcast(progressType: Int, packageName: String?, progress: Int) {
        val progressIntent = Intent("com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS")
        progressIntent.setPackage(context.packageName)
        progressIntent.putExtra("PROGRESS_TYPE", progressType)
        progressIntent.putExtra("PACKAGE_ANALYZED", packageName)
        progressIntent.putExtra("PROGRESS", progress)
        AppLog.debug(
            ScanManager.getInstance().logTag,
            "BDScanOnMountService.$progressType$packageName$progress"
        )
        context.sendBroadcast(progressIntent)
    }

    @Synchronized
    private fun sendResultBroadcasts(resultScan: ArrayList<ScanResult>) {

        val resultList = ArrayList<ScanResult>()
        // Measured on the monotonic clock from the moment the listener was registered in doWork.
        val duration = SystemClock.elapsedRealtime() - scanStartTime
        // With 650 results the loop sends three broadcasts holding 300, 300 and 50 entries,
        // reusing and clearing one list each time.
        var i = 0
        while (i < resultScan.size) {
            resultList.clear()
            // results are sent in chunks of at most 300 per broadcast
            var j = 0
            while (j < 300 && i < resultScan.size) {
                resultList.add(resultScan[i])
                i++
                j++
            }
            val resultIntent = Intent("com.lantavia.scanner.ON_MOUNT_SCAN_RESULT")
            resultIntent.setPackage(context.packageName)
            resultIntent.putExtra("RESULT_LIST", resultList)
            // This is true only after the last chunk, so only the final broadcast carries
            // DURATION; an empty result list sends nothing at all.
            if (i >= resultScan.size) {
                resultIntent.putExtra("DURATION", duration)
            }
            AppLog.debug(
                ScanManager.getInstance().logTag,
                "BDScanOnMountService.listSize=" + resultScan.size
            )
            context.sendBroadcast(resultIntent)
        }
    }

    private fun unregisterListener() {
        // Needs both references; clearing listener makes a second call do nothing.
        if (scanner != null && listener != null) {
            scanner?.unregisterListener(listener!!)
            listener = null
        }
    }

    override suspend fun doWork(): Result {
        AppLog.verbose(TAG, "doWork started")
        ScanManager.initialize(context)
        scanner = ScanManager.getInstance()
        val scanSettings = ScanSettings.getInstance(context)
        latch = CountDownLatch(1)
        val lastScanTime = scanSettings.lastScanTime()
        // Stays failure unless a listener gets attached, so a skipped run returns failure without
        // waiting.
        var result = Result.failure()
        // Attaches only to a scan that is already running. For example, with scan on mount off and
        // the last scan 100000 ms ago, 100000 is not above 180000, so nothing is registered; a
        // lastScanTime of 0 or less counts as never scanned.
        if (scanner?.isScanRunning == true) {
            // skip when the last scan was less than 3 minutes ago, unless scan on mount is enabled
            if (scanSettings.isScanOnMountEnabled ||
                (lastScanTime <= 0) || ((Clock.currentTimeMillis() - lastScanTime) > 180000L)
            ) {
                // Set just before registering, so the reported duration covers only the time this
                // worker was listening.
                scanStartTime = SystemClock.elapsedRealtime()
                val scanListener = ScanListener()
                listener = scanListener
                scanner?.registerListener(scanListener)
                result = Result.success()
            }
        }
        // only a registered listener releases the latch
        if (listener != null) {
            try {
                withContext(Dispatchers.IO) {
                    // An interrupt is swallowed, and the worker still returns the success already
                    // chosen.
                    latch?.await()
                }
            } catch (_: InterruptedException) {
            }
        }
        // Runs after the latch is released or interrupted, or straight away when nothing was
        // registered.
        unregisterListener()
        return result
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notificationBuilder = ScanUtils.createNotificationBuilder(context)
        // Uses the same notification id and builder as the download worker.
        return ForegroundInfo(9999, notificationBuilder.build())
    }
}
