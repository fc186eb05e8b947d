/*
 * Counts device boots and reports the latest boot time as an LMB_GLOBAL_DEVICE_BOOT event. The
 * boot receiver increments the boot count and records the boot time in DeviceState. disableRestart
 * later consumes that time and sends it once.
 */
package com.lantavia.lambada.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import app.init.AppInitializer;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.util.DeviceState;
import com.lantavia.lambada.shared.context.AppContext;
import logging.Log2;

public class DeviceBootSensor extends BaseSensor {

    private static final String TAG = Log2.tagFor(DeviceBootSensor.class);

    private static DeviceBootSensor instance;

    public static class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Initialization runs for every broadcast before any state is touched; only
            // ACTION_BOOT_COMPLETED changes the count and the boot time.
            AppInitializer.init(context);

            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                getInstance().incrementBootCount();
                DeviceState deviceState = DeviceState.getInstance();
                deviceState.recordBootTime();
            }
        }
    }

    private DeviceBootSensor() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_GLOBAL_DEVICE_BOOT)));
        forceEnable();
    }

    public static synchronized DeviceBootSensor getInstance () {
        if (instance == null) {
            instance = new DeviceBootSensor();
        }

        return instance;
    }

    private void incrementBootCount() {
        DeviceState deviceState = DeviceState.getInstance();
        long bootCount = deviceState.getBootCount();
        deviceState.setBootCount(bootCount + 1);
    }

    @Override
    public synchronized void disableRestart() {
        DeviceState deviceState = DeviceState.getInstance();
        String bootTime = deviceState.consumeBootTime();
        // A null or empty boot time sends nothing; the restartable flag is cleared in both cases.
        if (bootTime != null && !bootTime.isEmpty()) {
            AppRecord event = new AppRecord(LmbEventType.LMB_GLOBAL_DEVICE_BOOT)
                    .put(ReportField.STRING_DATE, bootTime);
            sendEvent(event);
        }

        restartable = false;
    }

    /**
     * Nothing is registered or undone here; all work happens in the boot receiver and
     * disableRestart.
     */
    @Override
    public synchronized void apply(AppContext appContext) {
    }

    @Override
    public void revert(AppContext appContext) {
    }
}
