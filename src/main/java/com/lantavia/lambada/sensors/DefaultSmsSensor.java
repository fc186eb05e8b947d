/*
 * Reads the default SMS package through Telephony.Sms. On a change, it sends LMB_PERM_DEFAULT_SMS
 * with the old value and an accessibility flag, then saves the new package. Separately,
 * updateLifecycle refreshes currentSmsApp, which getCurrentSmsApp and isDefaultSms read. sync
 * never touches currentSmsApp, so it and lastSmsApp can differ between calls.
 */
package com.lantavia.lambada.sensors;

import android.provider.Telephony;

import com.lantavia.lambada.shared.context.AppContext;
import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Arrays;
import java.util.HashSet;

public class DefaultSmsSensor
extends PermissionSensor {
    private static final String TAG = Log2.tag(DefaultSmsSensor.class);
    private static DefaultSmsSensor instance;
    private String lastSmsApp = "";
    private String currentSmsApp = "";

    private DefaultSmsSensor() {
        super(new HashSet(Arrays.asList(LmbEventType.LMB_PERM_DEFAULT_SMS)), "LAMBADA_DEFAULT_SMS_KEY");
    }

    public static synchronized DefaultSmsSensor getInstance() {
        if (instance == null) {
            instance = new DefaultSmsSensor();
        }
        return instance;
    }

    @Override
    protected void sync(boolean isOnInit) {
        if (isOnInit) {
            this.lastSmsApp = this.getPrefs().getString("LAMBADA_DEFAULT_SMS_KEY", "");
        }
        String linkedAppName = Telephony.Sms.getDefaultSmsPackage(this.getContext());
        // Null when no default SMS app is set. Nothing is sent, and lastSmsApp keeps its previous
        // value.
        if (linkedAppName == null) {
            return;
        }
        if (!this.canSend()) {
            return;
        }
        if (!this.lastSmsApp.equals(linkedAppName)) {
            this.sendEvent(new AppRecord(LmbEventType.LMB_PERM_DEFAULT_SMS, isOnInit).put(ReportField.STRING_PACKAGE_NAME, linkedAppName).put(ReportField.STRING_OLD_VALUE, this.lastSmsApp).put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED, AccessibilitySensor.getInstance().isServiceEnabled(linkedAppName)));
            this.lastSmsApp = linkedAppName;
            this.saveValue(linkedAppName);
        }
    }

    @Override
    public void updateLifecycle(AppContext context) {
        // Can be null. isDefaultSms then returns false for every package, and getCurrentSmsApp
        // returns null.
        this.currentSmsApp = Telephony.Sms.getDefaultSmsPackage(context);
        super.updateLifecycle(context);
    }

    public String getCurrentSmsApp() {
        return this.currentSmsApp;
    }

    public boolean isDefaultSms(String packageName) {
        if (packageName == null) {
            return false;
        }
        return packageName.equals(this.currentSmsApp);
    }
}
