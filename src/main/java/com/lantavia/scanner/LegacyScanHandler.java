/*
 * Adds two message codes to the shared scan message handling for a ScanService host. Code 1004
 * starts a legacy scan over the "target" file list, and 1003 passes the stored exception, path,
 * file list, PID and scan type to revertFiles. All other codes go to ScanMessageHandler, so
 * progress, result and finish messages behave as in the base class.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;

import com.bd.android.shared.AppLog;

class LegacyScanHandler extends ScanMessageHandler {

    LegacyScanHandler(Context context, ScanService hinter) {
        super(context, hinter);
    }

    @Override
    public void handleMessage(Message message) {
        Bundle bundle = message.getData();
        int request_id = bundle.getInt("request_id");
        // Read for every message but used only by the revert case; a missing key reads as 0.
        int decision = bundle.getInt("scan_type");

        switch (message.what) {
            case 1004: // legacy scan
                AppLog.log(ScanManager.isEnabled() ? ScanManager.getInstance().getLogTag() : null, String.format("Scan legacy message for req_id %d", request_id));
                // The cast to ScanService holds because the constructor accepts only a ScanService
                // as its host.
                ArrayList<String> file_list = bundle.getStringArrayList("target");
                ((ScanService) listener).startLegacyScan(file_list, request_id);
                break;

            case 1003: // revert
                Throwable throwable = (Throwable) bundle.getSerializable("exception");
                String infected_path = bundle.getString("last_file_md5");
                file_list = bundle.getStringArrayList("target");
                int scan_root_pid = bundle.getInt("PID");
                AppLog.log(ScanManager.isEnabled() ? ScanManager.getInstance().getLogTag() : null, String.format("Scan revert message for req_id %d", request_id));
                ((ScanService) listener).revertFiles(throwable, infected_path, file_list, scan_root_pid, request_id, decision);
                break;
            default:
                super.handleMessage(message);
        }
    }

}
