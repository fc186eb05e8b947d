/*
 * Handles replies from the scan service on the main thread and routes them to the host and to the
 * callback registered for each request id. A progress message updates the host's current action,
 * package and counts before the callback sees them. A finish message loads the stored results,
 * calls onFinished and then asks the service manager to stop the scan, which unbinds the service
 * and drops the request from its maps. Unknown message codes fall through to Handler.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Locale;

import oa.ScanListener;
import oa.ScanResult;

import com.bd.android.shared.AppLog;

class ScanMessageHandler extends Handler {
    protected ScanSettings settings;
    protected ScanHost listener;
    protected Context context;

    ScanMessageHandler(Context context, ScanHost hinter) {
        // Bound to the main looper, so every callback and host update below runs on the main
        // thread, whichever thread the sender used.
        super(Looper.getMainLooper());
        this.listener = hinter;
        this.context = context;
        this.settings = ScanSettings.getInstance(context);
    }

    @Override
    public void handleMessage(Message message) {
        Bundle bundle = message.getData();
        int request_id = bundle.getInt("request_id");
        ScanListener callback = null;
        switch (message.what) {
            case 3: // progress update
                int action = bundle.getInt("action_type");
                String pckg_name = bundle.getString("package_analyzed");
                int percent = bundle.getInt("progress");
                callback = listener.getServiceManager().getCallback(request_id);
                // With a positive progress timeout, the percent sent by the service is ignored and
                // the host's own step progress for this callback is reported instead.
                if (listener.getProgressTimeout() > 0) {
                    percent = listener.getStepProgress(callback);
                }
                listener.actionType = action;
                listener.setCurrentPackage(pckg_name);
                listener.updateCounts(bundle.getInt("SCANNED_COUNT"), bundle.getInt("TO_SCAN_COUNT"));

                AppLog.log(ScanManager.isEnabled() ? ScanManager.getInstance().getLogTag() : null,
                        String.format(Locale.ENGLISH, "Scan progress message for req_id %d, actionType %d, package %s, progress %d", request_id, action, pckg_name, percent));
                // The callback is null when the request id is not in the manager's map, for
                // example after its connection was removed; the host is still updated in that
                // case.
                if (callback != null) {
                    callback.onCount(bundle.getInt("SCANNED_COUNT"), bundle.getInt("TO_SCAN_COUNT"));
                    callback.onProgress(action, pckg_name, percent);
                }

                break;

            case 5: // single result
                ScanResult result = (ScanResult) bundle.getSerializable("result");
                if (result != null) {
                    listener.onScanResult(result);
                }
                break;

            case 4: // scan finished
                AppLog.log(ScanManager.isEnabled() ? ScanManager.getInstance().getLogTag() : null, String.format(Locale.ENGLISH, "Scan finish message for req_id %d", request_id));
                // Results are fetched from ScanUtils by request id, not read from the message
                // bundle.
                ArrayList<ScanResult> scan_results = ScanUtils.getScanResults(context, request_id);
                callback = listener.getServiceManager().getCallback(request_id);
                listener.releaseCallback(callback);
                if (callback != null) {
                    callback.onFinished(scan_results);
                    // stopScan runs only after onFinished returns, so the callback receives the
                    // results while the service is still bound.
                    listener.getServiceManager().stopScan(request_id);
                }
                break;

            case 6: // network ready
                // All three checks must pass; otherwise the network-ready notice is dropped.
                if (settings.isScanEnabled() && ScanUtils.isNetworkConnected(context) && ScanUtils.isNetworkAllowed(context)) {
                    listener.onNetworkReady();
                }
                break;

            default:
                super.handleMessage(message);
        }
    }


}
