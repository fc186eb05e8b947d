/*
 * Reports USB activity from system broadcasts. It sends one LMB_USB_DEVICE event per interface of
 * an attached or detached device and one LMB_USB_ACCESSORY event per accessory change.
 * LMB_USB_STATE events are built from the boolean extras of the USB_STATE broadcast. State events
 * are filtered against a hash stored in preferences and against the last kept state within a
 * debounce window. apply registers the receiver on a dedicated handler thread, and revert
 * unregisters it and quits that thread.
 */
package com.lantavia.lambada.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.init.AppInitializer;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;
import error.reporting.ExceptionReporter;
import logging.Log2;

public class UsbSensor extends BaseSensor {

    private static final String TAG = Log2.tagFor(UsbSensor.class);
    private static UsbSensor instance;

    private Looper looper;
    private UsbReceiver usbReceiver;

    private SharedPreferences preferences;
    /**
     * Last kept state for the debounce check; null at start and after a broadcast without the
     * configured extra.
     */
    private AppRecord lastUsbState = null;

    /**
     * Window in milliseconds within which a repeat state can be dropped.
     */
    private final long debounceMillis = 2000;
    /**
     * Each key's JSON key is looked up as an extra name in the USB_STATE broadcast, and keys
     * absent from the broadcast are left out of the event.
     */
    final Set<ReportField> usbStateKeys = new HashSet<>(Arrays.asList(
            ReportField.BOOLEAN_USB_HOST_CONNECTED,
            ReportField.BOOLEAN_USB_CONNECTED,
            ReportField.BOOLEAN_USB_UNLOCKED,
            ReportField.BOOLEAN_USB_CONFIGURED,
            ReportField.BOOLEAN_USB_CONFIG_CHANGED,
            ReportField.BOOLEAN_USB_ADB,
            ReportField.BOOLEAN_USB_MTP,
            ReportField.BOOLEAN_USB_CONN_GADGET,
            ReportField.BOOLEAN_USB_ACCESSORY,
            ReportField.BOOLEAN_USB_AUDIO_SOURCE,
            ReportField.BOOLEAN_USB_RNDIS,
            ReportField.BOOLEAN_USB_PTP,

            ReportField.BOOLEAN_USB_NCM,
            ReportField.BOOLEAN_USB_MIDI
    ));

    public static synchronized UsbSensor getInstance () {
        if (instance == null) {
            instance = new UsbSensor();
        }

        return instance;
    }

    private UsbSensor() {
        super(new HashSet<>(Arrays.asList(
                LmbEventType.LMB_USB_DEVICE,
                LmbEventType.LMB_USB_ACCESSORY,
                LmbEventType.LMB_USB_STATE
        )));
    }

    @Override
    public synchronized void apply(AppContext appContext) {
        preferences = appContext.getPreferences("LAMBADA_USB_STATE_SHARED_PREFERENCES");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        // USB_STATE is given as a string literal; it is the broadcast that carries the boolean
        // extras read below.
        intentFilter.addAction("android.hardware.usb.action.USB_STATE");

        usbReceiver = new UsbReceiver();

        HandlerThread handlerThread = new HandlerThread("LAMBADA_UNTRUSTED_WIFI_SENSOR_HANDLER_THREAD");
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        Handler handler = new Handler(this.looper);

        // Passing the handler makes onReceive run on the handler thread's looper rather than the
        // main thread.
        appContext.registerReceiver(usbReceiver, intentFilter, null, handler);
    }

    @Override
    public void revert(AppContext appContext) {
        try {
            appContext.unregisterReceiver(usbReceiver);
        } catch (Exception e) {
            Log2.error(TAG, "Failed unregistering usbReceiver: " + e.getMessage());
            ExceptionReporter.report(e);
        }
        usbReceiver = null;

        if (looper != null) {
            looper.quit();
        }
        looper = null;
    }

    private class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppInitializer.init(context);

            AppContext appContext = AppContext.getInstance();
            String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action) ||
                UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {

                // A broadcast without the device extra produces no event.
                UsbDevice device =  intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null) { return; }

                String manufacturer = device.getManufacturerName();
                String model = device.getProductName();
                int interfaceCount = device.getInterfaceCount();

                // Each interface produces its own event with its class code, so a device with
                // three interfaces yields three events and one with none yields none.
                for (int i = 0; i < interfaceCount; i++) {
                    UsbInterface iface = device.getInterface(i);
                    int ifaceClass = iface.getInterfaceClass();

                    AppRecord usbEv = new AppRecord(LmbEventType.LMB_USB_DEVICE)
                            .put(ReportField.INTEGER_USB_INTERFACE_CLASS, ifaceClass)
                            .put(ReportField.STRING_ACTION, action)
                            .put(ReportField.STRING_USB_MANUFACTURER, manufacturer)
                            .put(ReportField.STRING_USB_MODEL, model);

                    sendEvent(usbEv);
                }

            } else if (
                UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action) ||
                UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {

                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                if (accessory == null) { return; }

                AppRecord usbAcc = new AppRecord(LmbEventType.LMB_USB_ACCESSORY)
                        .put(ReportField.STRING_ACTION, action)
                        .put(ReportField.STRING_USB_MANUFACTURER, accessory.getManufacturer())
                        .put(ReportField.STRING_USB_MODEL, accessory.getModel());

                sendEvent(usbAcc);

            } else if ("android.hardware.usb.action.USB_STATE".equals(action)) {
                AppRecord usbState = new AppRecord(LmbEventType.LMB_USB_STATE);
                Bundle extras = intent.getExtras();
                if (extras == null) { return; }

                // Only Boolean values are copied. A missing key is skipped quietly, while an extra
                // of another type throws ClassCastException, which is reported before the key is
                // skipped.
                for (ReportField key : usbStateKeys) {
                    Boolean obj;
                    try {
                        obj = (Boolean)(extras.get(key.getJsonKey()));
                        if (obj == null) { continue; }
                    } catch (Exception e) {
                        ExceptionReporter.report(e);
                        continue;
                    }

                    usbState.put(key, obj);
                }

                // Without preferences, the state is sent with no filtering. Otherwise a hash equal
                // to the stored USB_STATE value, which defaults to 0, drops the event.
                int newHash = usbState.hashCode();
                if (preferences == null) {
                    sendEvent(usbState);
                    return;
                }
                int oldHash = preferences.getInt("USB_STATE",0);
                if (newHash == oldHash) { return; }

                // Drop the state if it repeats the previous one within the debounce window
                if (lastUsbState != null) {
                    // A state is also dropped when isWithin places it within debounceMillis of the
                    // last kept state and isSameRecord matches the two.
                    if (lastUsbState.isWithin(usbState,debounceMillis) &&
                        usbState.isSameRecord(appContext,lastUsbState)) {
                        return;
                    }
                }

                sendEvent(usbState);
                // The hash is stored only after sending, so the next broadcast with the same hash
                // is dropped by the check above.
                preferences.edit()
                        .putInt("USB_STATE",newHash)
                        .apply();

                // When the broadcast carries the configured extra, lastUsbState takes the record
                // returned by put with that flag inverted; otherwise it is cleared, which skips
                // the debounce check on the next broadcast.
                ReportField field = ReportField.BOOLEAN_USB_CONFIGURED;
                String key = field.getJsonKey();
                if (extras.keySet().contains(key)) {
                    boolean value = extras.getBoolean(key);
                    lastUsbState = usbState.put(field, !value);
                } else {
                    lastUsbState = null;
                }
            }
        }
    }

}
