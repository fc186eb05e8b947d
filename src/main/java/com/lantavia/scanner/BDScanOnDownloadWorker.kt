/*
 * Scans the one file whose path arrives in the worker's input data, keeps the worker alive until
 * the scan reports back, and broadcasts the first result to receivers inside this app. doWork
 * creates a one-count latch and calls startScan, which marks the element as in progress and hands
 * a ScanListener to the scanner. The listener sets the stored element state to finished, and the
 * state it gets back decides whether to broadcast, retry later on a Timer, or just release the
 * latch. The worker and the callback threads share the latch. A retry does not count it down, so
 * doWork keeps waiting across rescans.
 */
package com.lantavia.scanner

import android.content.Context
import android.content.Intent

import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.bd.android.shared.AppLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch

import scan.ScanCallback
import scan.ScanHelper
import oa.ScanResult
import scan.ScanState
import scan.StateUpdateType

class BDScanOnDownloadWorker(val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    private val logTag = BDScanOnDownloadWorker::class.java.simpleName
    /**
     * Read once in init from the "filePath" input key; when it is null, doWork fails at once
     * without scanning.
     */
    private val filePath: String?
    private var latch: CountDownLatch? = null

    private inner class ScanListener : ScanCallback {

        override fun onProgress(progressType: Int, packageName: String?, progress: Int) {
            // Not required
        }

        override fun onResultsReceived(resultScan: ArrayList<ScanResult>?) {
            // The local name shadows the outer property, so the branches below use a non-null
            // path.
            val filePath = this@BDScanOnDownloadWorker.filePath ?: return
            // A null or empty result list ends the wait without any broadcast.
            if (resultScan == null || resultScan.isEmpty()) {
                latch?.countDown()
                return
            }
            // The state returned by updateElementState picks the branch: SCAN_FINISHED broadcasts
            // only resultScan[0], NEW_EVENT_DIFFERENT_SIZE schedules a rescan and leaves the latch
            // held, and any other state just releases the wait.
            when (ScanHelper.updateElementState(context, filePath, StateUpdateType.UPDATE_ELEMENT_STATE, ScanState.SCAN_FINISHED)) {
                ScanState.SCAN_FINISHED -> handleScanResult(resultScan[0])
                ScanState.NEW_EVENT_DIFFERENT_SIZE -> scheduleRescan()
                else -> latch?.countDown()
            }
        }
    }

    init {
        filePath = workerParams.inputData.getString("filePath")
    }

    private fun handleScanResult(result: ScanResult) {
        broadcastResult(result)
        latch?.countDown()
    }

    private fun broadcastResult(result: ScanResult) {
        AppLog.verbose(logTag, "Scan result for " + this.filePath + " is " + result)
        val resultIntent = Intent("com.lantavia.scanner.ON_DOWNLOAD_SCAN_RESULT")
        // Restricting the intent to this package keeps the result from reaching other apps'
        // receivers.
        resultIntent.setPackage(context.packageName)
        resultIntent.putExtra("RESULT", result)
        context.sendBroadcast(resultIntent)
    }

    private fun scheduleRescan() {
        AppLog.verbose(logTag, "Worker will redo the scan for " + this.filePath + " after " + ScanHelper.retryDelay() + " milliseconds")
        val retryInterval = ScanHelper.retryDelay().toLong()
        // The timer cancels itself inside run, so its thread ends after the single delayed task,
        // and startScan then runs on that timer thread with a new listener.
        val timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    this@BDScanOnDownloadWorker.startScan()
                }
            },
            retryInterval
        )
    }

    private fun startScan() {
        val filePath = this.filePath
        if (filePath == null) {
            return
        }
        AppLog.verbose(logTag, "Worker will start the scan for $filePath")
        ScanManager.initialize(context)
        val scanner = ScanManager.getInstance()
        val listener = ScanListener()
        ScanHelper.updateElementState(context, filePath, StateUpdateType.UPDATE_ELEMENT_STATE, ScanState.SCAN_IN_PROGRESS)
        scanner.scan(filePath, listener)
    }

    override suspend fun doWork(): Result {
        AppLog.verbose(logTag, "doWork started for filePath: " + this.filePath)
        if (this.filePath == null) {
            return Result.failure()
        }
        // The latch must exist before startScan, because the callback may count it down on another
        // thread.
        latch = CountDownLatch(1)
        startScan()
        try {
            // Blocking await runs on the IO dispatcher; an interrupt is swallowed and the worker
            // still reports success.
            withContext(Dispatchers.IO) {
                latch?.await()
            }
        } catch (_: InterruptedException) {
        }
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notificationBuilder = ScanUtils.createNotificationBuilder(context)
        // Uses the same notification id and builder as the mount worker.
        return ForegroundInfo(9999, notificationBuilder.build())
    }
}
