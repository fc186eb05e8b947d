/*
 * Scans one just-installed package in the background and reports progress and results as
 * broadcasts addressed only to this app's own package. ScanReceiver enqueues it with "packageName"
 * and the replacing flag as input data. doWork starts ScanManager.scanPackage with a ScanCallback,
 * and that callback's progress and finish events become ON_INSTALL_SCAN_PROGRESS and
 * ON_INSTALL_SCAN_RESULT intents. The start time kept for each package in pendingStartTimes lets
 * the result broadcast carry how long the scan took.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.core.app.NotificationCompat;

import androidx.work.ForegroundInfo;

import oa.ScanListener;
import oa.ScanListenerDefaults;
import oa.ScanResult;

import com.bd.android.shared.AppLog;

public final class BDScanOnInstallWorker extends CoroutineWorker {
    private final Context context;
    private final String tag = BDScanOnInstallWorker.class.getSimpleName();
    /**
     * Maps a package name to its elapsedRealtime at scan start; it has its own lock because doWork
     * writes it and forwardResult reads and removes it.
     */
    private final Map<String, Long> pendingStartTimes = new HashMap<>();

    public BDScanOnInstallWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Object doWork(@NonNull Continuation<? super Result> continuation) {
        AppLog.debug(tag, "doWork started");

        Data inputData = getInputData();
        String packageName = inputData.getString("packageName");

        if (packageName == null) {
            return Result.failure();
        }
        ScanManager.initialize(context);

        ScanManager sm = ScanManager.getInstance();
        Result result;
        // When install scanning is off, the work ends as a failure and no scan or broadcast
        // happens. Otherwise success is returned once scanPackage returns; the scan results go out
        // through ScanCallback, not through the Result.
        if (sm.isInstallScanEnabled()) {
            synchronized (pendingStartTimes) {
                pendingStartTimes.put(packageName, SystemClock.elapsedRealtime());
            }
            boolean replacing = getInputData().getBoolean(Intent.EXTRA_REPLACING, false);
            sm.scanPackage(packageName, new ScanCallback(replacing));
            result = Result.success();
        } else {
            result = Result.failure();
        }
        return result;
    }

    @Nullable
    @Override
    public Object getForegroundInfo(@NonNull Continuation<? super ForegroundInfo> continuation) {
        // Supplies the notification, built by ScanUtils, under which the work runs when it runs in
        // the foreground.
        NotificationCompat.Builder foreground = ScanUtils.getForegroundNotification(context);
        return new ForegroundInfo(9999, foreground.build());
    }

    // called from ScanCallback class
    private synchronized void forwardProgress(int actionType, String packageName, int progress) {
        // The progress type, package and percent travel as extras and are also logged; setPackage
        // limits delivery to this app.
        Intent i = new Intent("com.lantavia.scanner.ON_INSTALL_SCAN_PROGRESS");
        i.setPackage(context.getPackageName());
        i.putExtra("PROGRESS_TYPE", actionType);
        i.putExtra("PACKAGE_ANALYZED", packageName);
        i.putExtra("PROGRESS", progress);
        AppLog.log(ScanManager.getInstance().getLogTag(), "BDScanOnInstallService." + actionType + "/" + packageName + "/" + progress);

        context.sendBroadcast(i);
    }

    private synchronized void forwardResult(ArrayList<ScanResult> resultList, boolean isReplacing) {
        Intent intent = new Intent("com.lantavia.scanner.ON_INSTALL_SCAN_RESULT");
        intent.setPackage(context.getPackageName());
        // The availability check and the duration apply only when exactly one result came back;
        // for lists of any other size the intent carries just the list and the replacing flag.
        if (resultList.size() == 1) {
            ScanResult scanResult = resultList.get(0);
            if (!ScanUtils.isPackageAvailable(context, scanResult.packageName)) {
                // A single result whose package is no longer present gets result code -301 before
                // it is sent.
                resultList.get(0).resultCode = -301;
            }
            synchronized (pendingStartTimes) {
                // The start time is removed as it is read, so each recorded start yields at most
                // one DURATION extra; for example, a start at 10000 ms elapsed and a finish at
                // 12500 ms gives the string "2500".
                if (pendingStartTimes.containsKey(scanResult.packageName)) {
                    Long startTime = pendingStartTimes.remove(scanResult.packageName);
                    if (startTime != null) {
                        intent.putExtra("DURATION", "" + (SystemClock.elapsedRealtime() -
                                startTime));
                    }
                }
            }
        }
        intent.putExtra("RESULT_LIST", resultList);
        intent.putExtra(Intent.EXTRA_REPLACING, isReplacing);
        AppLog.log(ScanManager.getInstance().getLogTag(), "BDScanOnInstallService.listSize=" + resultList.size() + "/" + isReplacing);

        context.sendBroadcast(intent);
    }

    private final class ScanCallback implements ScanListener {
        /**
         * Tells whether the install replaced an existing package; it is passed unchanged into the
         * result broadcast.
         */
        private final boolean replacing;

        public ScanCallback(boolean replacing) {
            this.replacing = replacing;
        }

        @Override
        public void onProgress(int action, String package_name, int progress) {
            forwardProgress(action, package_name, progress);
        }

        @Override
        public void onFinished(@NonNull ArrayList<ScanResult> result_scan) {
            forwardResult(result_scan, replacing);
        }

        @Override
        public void onCount(int scannedCount, int toScanCount) {
            ScanListenerDefaults.onCount(this, scannedCount, toScanCount);
        }

    }
}
