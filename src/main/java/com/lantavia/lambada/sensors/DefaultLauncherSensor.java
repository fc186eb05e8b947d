/*
 * Resolves the home activity to find the default launcher. When it changes, it sends
 * LMB_PERM_DEFAULT_LAUNCHER with the new and old package and saves the new one. updateLifecycle
 * also refreshes currentLauncher, which isLauncher compares against, before calling the
 * superclass. resolveLauncher remembers the last real result in fallbackLauncher, so a later
 * "android" or empty result is replaced by it.
 */
package com.lantavia.lambada.sensors;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lantavia.lambada.shared.context.AppContext;
import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Arrays;
import java.util.HashSet;

public class DefaultLauncherSensor
extends PermissionSensor {
    private static final String TAG = Log2.tag(DefaultLauncherSensor.class);
    private static DefaultLauncherSensor instance;
    private String currentLauncher = "";
    private String lastLauncher = "";
    /**
     * Null until the first resolve that has activity info.
     */
    private String fallbackLauncher = null;

    private DefaultLauncherSensor() {
        super(new HashSet<LmbEventType>(Arrays.asList(LmbEventType.LMB_PERM_DEFAULT_LAUNCHER)), "LAMBADA_DEFAULT_LAUNCHER_KEY");
    }

    private String resolveLauncher(AppContext context) {
        if (context == null) {
            return "";
        }
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        // With no default home app chosen, the result can be the system resolver, whose package is
        // "android".
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return "";
        }
        String packageName = null;
        if (resolveInfo.activityInfo != null) {
            packageName = resolveInfo.activityInfo.packageName;
            // fall back to the last known launcher when the result is "android" or empty
            if (this.fallbackLauncher == null) {
                this.fallbackLauncher = packageName;
            } else if (!packageName.equals("android") && !packageName.equals("")) {
                this.fallbackLauncher = packageName;
            } else {
                packageName = this.fallbackLauncher;
            }
        }
        // Null when activityInfo is null. In sync, equals then returns false and a null package is
        // reported and saved.
        return packageName;
    }

    public static synchronized DefaultLauncherSensor getInstance() {
        if (instance == null) {
            instance = new DefaultLauncherSensor();
        }
        return instance;
    }

    @Override
    protected void sync(boolean isOnInit) {
        if (isOnInit) {
            this.lastLauncher = this.getPrefs().getString("LAMBADA_DEFAULT_LAUNCHER_KEY", "");
        }
        if (!this.canSend()) {
            return;
        }
        // Resolved only after canSend passes, so a blocked sync leaves fallbackLauncher untouched.
        String detectedLauncher = this.resolveLauncher(this.getContext());
        if (!this.lastLauncher.equals(detectedLauncher)) {
            this.sendEvent(new AppRecord(LmbEventType.LMB_PERM_DEFAULT_LAUNCHER, isOnInit).put(ReportField.STRING_PACKAGE_NAME, detectedLauncher).put(ReportField.STRING_OLD_VALUE, this.lastLauncher));
            this.lastLauncher = detectedLauncher;
            this.saveValue(detectedLauncher);
        }
    }

    @Override
    public void updateLifecycle(AppContext context) {
        // currentLauncher is refreshed before the superclass runs, so isLauncher already sees the
        // new value during that call.
        this.currentLauncher = this.resolveLauncher(context);
        super.updateLifecycle(context);
    }

    public boolean isLauncher(String packageName) {
        if (packageName == null) {
            return false;
        }
        return packageName.equals(this.currentLauncher);
    }
}
