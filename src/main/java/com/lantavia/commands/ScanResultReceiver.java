package com.lantavia.commands;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calnorio.CalnorioImpactRequestUtils;
import app.engine.SettingsStore;
import app.threat.AntimalwareHelper;

import com.lantavia.security.material.MainActivity;
import com.ssd.android.vipre.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import notifications.NotificationBuilder;
import oa.ScanResult;

/**
 * Results of the scans the app did not start itself (on install, on mount, on download, remote):
 * each scan but a remote one is counted by its kind, every threat that is not an exception is kept
 * in the threat history, counted and notified, and its impact is shown when it is known.
 */
public final class ScanResultReceiver extends BroadcastReceiver {
    private static final Map<String, String> SOURCES = Map.of(
            "com.lantavia.scanner.ON_INSTALL_SCAN_RESULT", "on_install",
            "com.lantavia.scanner.ON_MOUNT_SCAN_RESULT", "on_mount",
            "com.lantavia.scanner.ON_DOWNLOAD_SCAN_RESULT", "on_download");

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        List<ScanResult> results = new ArrayList<>();
        Serializable list = intent.getSerializableExtra("RESULT_LIST");
        Serializable single = intent.getSerializableExtra("RESULT");
        if (list instanceof List) {
            results.addAll((List<ScanResult>) list);
        } else if (single instanceof ScanResult) {
            results.add((ScanResult) single);
        }
        String source = SOURCES.get(intent.getAction());
        if (source != null) {
            SettingsStore.getScanStats(context).incrementScanCount(source);
        }
        AntimalwareHelper.init(context);
        AntimalwareHelper helper = AntimalwareHelper.getInstance();
        for (ScanResult result : results) {
            boolean isApp = result.packageName != null;
            if (result.resultCode <= 0 || (isApp && helper.isPackageIgnored(result.packageName))) {
                continue;
            }
            String name = isApp ? helper.getAppName(result.packageName) : new File(result.filePath).getName();
            if (name == null) {
                name = result.packageName;
            }
            CalnorioImpactRequestUtils.INSTANCE.insertThreatToDB(isApp ? result.packageName : result.filePath,
                    result.threatName, name, isApp);
            CalnorioImpactRequestUtils.INSTANCE.showCalnorioImpactDialogIfNecessary(context, result.threatName, !isApp,
                    isApp ? result.packageName : result.filePath, SOURCES.getOrDefault(intent.getAction(), "remote_scan"));
            SettingsStore.getScanCounter(context).increment(context);
            Intent open = new Intent(context, MainActivity.class).putExtra("tab", R.id.navigation_malware);
            NotificationBuilder.show(context, "SECURITY", 1100, context.getString(R.string.threat_found_title),
                    context.getString(R.string.threat_found_text, name, result.threatName),
                    R.drawable.notification_app_logo, R.color.chili, true, false, false,
                    PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE), null);
        }
    }
}
