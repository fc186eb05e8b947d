/*
 * Finds the default browser by resolving a VIEW intent for an http URI. When the result differs
 * from the last browser, it sends LMB_PERM_DEFAULT_BROWSER with the new and previous package. The
 * last browser is read from preferences on the init sync and saved after each change, so a restart
 * with the same browser sends nothing.
 */
package com.lantavia.lambada.sensors;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lantavia.lambada.shared.context.AppContext;
import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Arrays;
import java.util.HashSet;

public class DefaultBrowserSensor
extends PermissionSensor {
    private static final String TAG = Log2.tag(DefaultBrowserSensor.class);
    private static DefaultBrowserSensor instance;
    private String lastBrowser = "";

    private DefaultBrowserSensor() {
        super(new HashSet<LmbEventType>(Arrays.asList(LmbEventType.LMB_PERM_DEFAULT_BROWSER)), "LAMBADA_DEFAULT_BROWSER_KEY");
    }

    private String resolveDefaultBrowser(AppContext context) {
        if (context == null) {
            return "";
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY. When several browsers match and none is set
        // as default, resolveActivity can return the system resolver activity, and its package is
        // then reported as is.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 65536);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo.packageName;
        }
        return "";
    }

    public static synchronized DefaultBrowserSensor getInstance() {
        if (instance == null) {
            instance = new DefaultBrowserSensor();
        }
        return instance;
    }

    @Override
    protected void sync(boolean isOnInit) {
        if (isOnInit) {
            this.lastBrowser = this.getPrefs().getString("LAMBADA_DEFAULT_BROWSER_KEY", "");
        }
        // Resolved before the canSend check. An empty result from a null context still differs
        // from a stored package and is reported as a change to "".
        String detectedBrowser = this.resolveDefaultBrowser(this.getContext());
        if (!this.canSend()) {
            return;
        }
        if (!this.lastBrowser.equals(detectedBrowser)) {
            this.sendEvent(new AppRecord(LmbEventType.LMB_PERM_DEFAULT_BROWSER, isOnInit).put(ReportField.STRING_PACKAGE_NAME, detectedBrowser).put(ReportField.STRING_OLD_VALUE, this.lastBrowser).put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED, AccessibilitySensor.getInstance().isServiceEnabled(detectedBrowser)));
            this.lastBrowser = detectedBrowser;
            this.saveValue(detectedBrowser);
        }
    }
}
