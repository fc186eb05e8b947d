package com.lantavia.lambada.sensors;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Tracks the device-owner package. A new owner is reported with state 1 and the previous package
 * as transition source. Loss of the stored owner is reported with state 0.
 */
public class DeviceOwnerSensor extends PermissionSensor {
    private static final String TAG = Log2.tagOf(DeviceOwnerSensor.class);

    private static DeviceOwnerSensor instance;
    /**
     * An empty string means no owner is known. It is also the value saved when the owner is lost.
     */
    private String ownerPackage = "";
    private boolean ownerKnown = false;

    private DeviceOwnerSensor() {
        super(new HashSet<>(Arrays.asList(
                LmbEventType.LMB_PERM_DEVICE_OWNER)), "LAMBADA_DEVICE_OWNER_KEY");
    }

    public synchronized static DeviceOwnerSensor getInstance() {
        if (null == instance) {
            instance = new DeviceOwnerSensor();
        }
        return instance;
    }

    @Override
    protected void sync(boolean firstRun) {

        // The stored owner is restored only on the first run. A non-empty value marks it as known.
        if (firstRun) {
            String value = getPrefs().getString("LAMBADA_DEVICE_OWNER_KEY", "");
            this.ownerPackage = value;
            if (!value.equals("")) {
                this.ownerKnown = true;
            }
        }
        if (!canSend()) return;
        DevicePolicyManager dpm = getContext().getDevicePolicyManager();

        boolean owner = false;
        List<ComponentName> admins = dpm.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (!canSend()) return;
                String adminPackage = admin.getPackageName();

                // Records whether the stored owner is still among the active admins, which
                // suppresses the loss check below.
                if (this.ownerPackage.equals(adminPackage)) {
                    owner = true;
                }
                // At most one new-owner event per sync. The method returns after saving, which
                // skips the loss check.
                if (dpm.isDeviceOwnerApp(adminPackage) && !this.ownerPackage.equals(adminPackage)) {
                    // different owner package
                    AppRecord event = new AppRecord(LmbEventType.LMB_PERM_DEVICE_OWNER, firstRun)
                            .put(ReportField.STRING_PACKAGE_NAME, adminPackage)
                            .put(ReportField.INTEGER_STATE, 1)
                            .put(ReportField.STRING_TRANSITION_FROM, this.ownerPackage)
                            .put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED,
                                    AccessibilitySensor.getInstance().isServiceEnabled(adminPackage));
                    sendEvent(event);
                    this.ownerPackage = adminPackage;
                    this.saveValue(this.ownerPackage);
                    this.ownerKnown = true;
                    return;
                }
            }
        }
        if (!owner) {

            // Loss requires a known, non-empty owner that is absent from the active admins and no
            // longer device owner.
            if (this.ownerKnown && !dpm.isDeviceOwnerApp(this.ownerPackage) && !this.ownerPackage.equals("")) {
                AppRecord event = new AppRecord(LmbEventType.LMB_PERM_DEVICE_OWNER, firstRun)
                        .put(ReportField.STRING_PACKAGE_NAME, this.ownerPackage)
                        .put(ReportField.INTEGER_STATE, 0)
                        .put(ReportField.STRING_TRANSITION_FROM, "")
                        .put(ReportField.BOOLEAN_HAS_ACCESSIBILITY_ENABLED,
                                AccessibilitySensor.getInstance().isServiceEnabled(this.ownerPackage));
                sendEvent(event);
                this.ownerPackage = "";
                this.saveValue("");
                this.ownerKnown = false;
            }
        }
    }
}
