/*
 * Turns system broadcasts into scan work. A connectivity change notifies ScanManager, a completed
 * boot records the time in ScanSettings, a package install enqueues a BDScanOnInstallWorker and a
 * media mount enqueues the mount worker. Apart from the boot case, each branch first checks that
 * ScanManager is enabled, plus the matching feature switch or network state. register attaches one
 * shared receiver for the connectivity and package-added actions only.
 */
package com.lantavia.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.work.Data;

import time.Clock;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;

import com.bd.android.shared.AppLog;

public class ScanReceiver extends BroadcastReceiver {

    /**
     * One shared instance, so both filters in register deliver to the same object.
     */
    private static BroadcastReceiver receiver = new ScanReceiver();

    public static void register(Context context) {

        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:" data URI, and a filter with no data scheme
        // does not match intents that carry data, so without this line installs would never
        // arrive.
        installFilter.addDataScheme("package");

        context.registerReceiver(receiver, networkFilter);
        context.registerReceiver(receiver, installFilter);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (context == null || intent == null)
            return;

        String action = intent.getAction();
        if (action == null)
            return;
        AppLog.debug(null, "ScanSDK ScanReceiver onReceive with action = " + action);
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // Acts only when the network is connected and allowed, so a change to a
                // disconnected state does nothing.
                if (ScanManager.isEnabled() && ScanUtils.isNetworkConnected(context) && ScanUtils.isNetworkAllowed(context)) {
                    ScanManager.getInstance().onConnectivityChanged();
                }
                break;

            case Intent.ACTION_BOOT_COMPLETED:
                ScanSettings settings = ScanSettings.getInstance(context);
                settings.setLastBootTime(Clock.now());
                break;

            case Intent.ACTION_PACKAGE_ADDED:

                if (intent.getData() != null &&
                        ScanManager.isEnabled() && ScanManager.getInstance().isInstallScanEnabled()) {
                    // Strips the scheme prefix from the data URI, so for example "package:a.b"
                    // becomes "a.b".
                    String packageAdded = intent.getData().toString().substring("package:".length());
                    Data workerParameters = new Data.Builder()
                            .putString("packageName", packageAdded)
                            .putBoolean(Intent.EXTRA_REPLACING, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                            .build();
                    // Runs as expedited work where quota allows and as ordinary work otherwise;
                    // the worker reads packageName and EXTRA_REPLACING from this data.
                    OneTimeWorkRequest saveRequest =
                            new OneTimeWorkRequest.Builder(BDScanOnInstallWorker.class)
                                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                                    .setInputData(workerParameters)
                                    .build();

                    androidx.work.WorkManager.getInstance(context).enqueue(saveRequest);
                }
                break;
            case Intent.ACTION_MEDIA_MOUNTED:
                if (ScanManager.isEnabled() && ScanManager.getInstance().isMountScanEnabled()) {
                    BDScanOnMountWorker.Companion.enqueueWork(context);
                }
                break;
        }
    }


}
