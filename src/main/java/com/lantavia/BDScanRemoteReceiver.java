package com.lantavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavia.scanner.ScanManager;

import java.util.ArrayList;

import oa.ScanResult;
import scanengine.ScanEntry;
import scanengine.ScanProgressCallback;

/**
 * A remote scan asked by push (bdpush:): scans the installed apps and sends the results as
 * com.lantavia.scanner.ON_REMOTE_SCAN_RESULT, as the other scans do.
 */
public final class BDScanRemoteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        ScanManager.initialize(context);
        ScanManager.getInstance().startScan(new ScanProgressCallback() {
            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onStage(int stage, String currentApp, int count) {
            }

            @Override
            public void onResults(ArrayList<ScanEntry> entries) {
                ArrayList<ScanResult> results = new ArrayList<>();
                for (ScanEntry entry : entries) {
                    results.add(new ScanResult(entry.packageName, null, entry.result, entry.threatName));
                }
                context.sendBroadcast(new Intent("com.lantavia.scanner.ON_REMOTE_SCAN_RESULT")
                        .setPackage(context.getPackageName()).putExtra("RESULT_LIST", results));
            }
        });
    }
}
