package com.lantavia.lambada.sensors;

import android.content.ContentResolver;
import android.provider.Settings;

import logging.Log2;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;

import java.util.Arrays;
import java.util.HashSet;

public class DeviceStateSensor extends BaseSensor {
    private static final String TAG = Log2.tagOf(DeviceStateSensor.class);

    private static DeviceStateSensor instance;

    /**
     * Parallel to SETTING_STATES: the key at index i reports as the event type at index i. Keep
     * both arrays in the same order and length.
     */
    private static final String[] SETTING_KEYS = new String[]{
            "bluetooth_on",
            "airplane_mode_on",
            "usb_mass_storage_enabled",
            "adb_enabled"
    };

    private static final LmbEventType[] SETTING_STATES = new LmbEventType[]{
            LmbEventType.LMB_DSTATE_BLUETOOTH,
            LmbEventType.LMB_DSTATE_AIRPLANE_MODE,
            LmbEventType.LMB_DSTATE_USB_MSTORAGE,
            LmbEventType.LMB_DSTATE_ADB,
    };

    /**
     * Indexed in step with SETTING_KEYS. Zero until readInitialSettings fills it.
     */
    private volatile int[] lastValues = new int[SETTING_KEYS.length + 1];
    private volatile boolean initializing = true;

    private ContentResolver resolver;

    private void reportChanges() {
        try {
            for (int i = 0; i < SETTING_KEYS.length; i++) {
                if (!canSend()) return;
                // getInt throws when a key is absent. The catch then ends the whole pass, so later
                // keys are not checked this round.
                int state = Settings.Global.getInt(resolver, SETTING_KEYS[i]);
                if (lastValues[i] != state) {
                    lastValues[i] = state;
                    sendEvent(new AppRecord(SETTING_STATES[i]).put(ReportField.INTEGER_STATE, state));
                }
            }

        } catch (Settings.SettingNotFoundException e) {
            return;
        }
    }


    private void readInitialSettings() {
        try {
            for (int i = 0; i < SETTING_KEYS.length; i++) {
                if (!canSend()) return;

                // Every initial value is sent. reportChanges, by contrast, sends only values that
                // differ.
                lastValues[i] = Settings.Global.getInt(resolver, SETTING_KEYS[i]);
                Log2.debug(TAG, "initial device state: " + SETTING_KEYS[i] + ": " + lastValues[i]);
                sendEvent(new AppRecord(SETTING_STATES[i], true).put(ReportField.INTEGER_STATE, lastValues[i]));
            }

        } catch (Settings.SettingNotFoundException e) {
            // initializing is cleared on failure too, so disableRestart can still go on to
            // reportChanges.
            initializing = false;
            return;
        }
        initializing = false;
    }

    private DeviceStateSensor() {
        super(new HashSet<>(Arrays.asList(
                LmbEventType.LMB_DSTATE_BLUETOOTH,
                LmbEventType.LMB_DSTATE_AIRPLANE_MODE,
                LmbEventType.LMB_DSTATE_USB_MSTORAGE,
                LmbEventType.LMB_DSTATE_ADB
        )));
    }

    public synchronized static DeviceStateSensor getInstance() {
        if (null == instance) {
            instance = new DeviceStateSensor();
        }
        return instance;
    }

    @Override
    public synchronized void disableRestart() {
        // Skips until the background read ends, so changes are not measured against unfilled zero
        // values.
        if (initializing) return;
        reportChanges();
    }

    @Override
    public synchronized void apply(AppContext context) {
        resolver =
                context.
                        getContentResolver();
        // Reads on a separate thread, so start returns before the initial values are known.
        new Thread() {
            @Override
            public void run() {
                readInitialSettings();
            }
        }.start();
    }

    @Override
    public void revert(AppContext appContext) {
    }
}
