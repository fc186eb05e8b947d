/*
 * Reads the default dialer from TelecomManager on API 23 and above. When it differs from the last
 * one, it sends LMB_PERM_DEFAULT_PHONE with the new and old package and an accessibility flag. The
 * last package is loaded on the init sync and saved after each change. Any exception from the
 * lookup or the send is logged and reported, leaving lastPhoneApp unchanged.
 */
package com.lantavia.lambada.sensors;

import android.os.Build;
import android.telecom.TelecomManager;

import logging.Log2;
import error.reporting.ExceptionReporter;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Arrays;
import java.util.HashSet;

public class DefaultPhoneSensor
extends PermissionSensor {
    private static final String TAG = Log2.tag(DefaultPhoneSensor.class);
    private static DefaultPhoneSensor instance;
    private String lastPhoneApp = "";

    private DefaultPhoneSensor() {
        super(new HashSet<LmbEventType>(Arrays.asList(LmbEventType.LMB_PERM_DEFAULT_PHONE)), "LAMBADA_DEFAULT_PHONE_KEY");
    }

    public static synchronized DefaultPhoneSensor getInstance() {
        if (instance == null) {
            instance = new DefaultPhoneSensor();
        }
        return instance;
    }

    @Override
    protected void sync(boolean isOnInit) {
        // getDefaultDialerPackage needs API 23, so older devices return before even the stored
        // value is loaded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log2.debug(TAG, "Skip queryDefaultPhoneApp for old sdk");
            return;
        }
        if (isOnInit) {
            this.lastPhoneApp = this.getPrefs().getString("LAMBADA_DEFAULT_PHONE_KEY", "");
        }
        try {
            TelecomManager tm = this.getContext().getTelecomManager();
            String packageName = tm.getDefaultDialerPackage();
            // Null when there is no default dialer. It is treated as no change, not as a switch to
            // an empty value.
            if (packageName == null) {
                return;
            }
            if (!this.canSend()) {
                return;
            }
            if (!this.lastPhoneApp.equals(packageName)) {
                this.sendEvent(new AppRecord(LmbEventType.LMB_PERM_DEFAULT_PHONE, isOnInit).put(ReportField.STRING_PACKAGE_NAME, packageName).put(ReportField.STRING_OLD_VALUE, this.lastPhoneApp).put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED, AccessibilitySensor.getInstance().isServiceEnabled(packageName)));
                this.lastPhoneApp = packageName;
                this.saveValue(packageName);
            }
        }
        catch (Exception e) {
            Log2.error(TAG, "queryDefaultPhoneApp failed: " + e.getMessage());
            ExceptionReporter.report(e);
        }
    }
}
