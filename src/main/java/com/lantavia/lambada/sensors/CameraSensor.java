/*
 * Reports camera availability changes as LMB_DSTATE_CAMERA records carrying the camera id and a
 * status of 0 (available) or 1 (unavailable). apply registers an availability callback on a
 * dedicated handler thread, and revert unregisters it and quits that thread's looper. The last
 * status for each camera id is kept in shared preferences, so a repeated status is not sent again,
 * even one seen before a restart.
 */
package com.lantavia.lambada.sensors;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lantavia.lambada.shared.context.AppContext;
import logging.Log2;
import error.reporting.ExceptionReporter;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Arrays;
import java.util.HashSet;

public class CameraSensor
extends BaseSensor {
    private static final String TAG = Log2.tag(CameraSensor.class);
    private static CameraSensor instance;
    private CameraManager cameraManager;
    private CameraAvailabilityCallback availabilityCallback;
    private SharedPreferences preferences;
    private Looper looper;

    public static synchronized CameraSensor getInstance() {
        if (instance == null) {
            instance = new CameraSensor();
        }
        return instance;
    }

    private CameraSensor() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_DSTATE_CAMERA)));
    }

    @Override
    public synchronized void apply(AppContext context) {
        // Preferences are loaded before the callback is registered, so updateStatus can already
        // compare against stored values for the initial callbacks that CameraManager delivers on
        // registration.
        this.preferences = context.getPreferences("LAMBADA_CAMERA_SENSOR_SHARED_PREFERENCES");
        this.cameraManager = context.getCameraManager();
        this.availabilityCallback = new CameraAvailabilityCallback();
        // Callbacks run on this thread's looper instead of the caller's, so updateStatus and its
        // synchronous commit happen off the thread that called apply.
        HandlerThread handlerThread = new HandlerThread("LAMBADA_CAMERA_SENSOR_HANDLER_THREAD");
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        Handler handler = new Handler(this.looper);
        this.cameraManager.registerAvailabilityCallback(this.availabilityCallback, handler);
    }

    @Override
    public void revert(AppContext context) {
        try {
            this.cameraManager.unregisterAvailabilityCallback(this.availabilityCallback);
        }
        catch (Exception e) {
            Log2.error(TAG, "Failed unregistering camera availability callback: " + e.getMessage());
            ExceptionReporter.report(e);
        }
        this.cameraManager = null;
        this.availabilityCallback = null;
        // If revert runs without a prior apply, the unregister call above fails on the null
        // manager and is only logged, and this check skips the quit.
        if (this.looper != null) {
            this.looper.quit();
        }
        this.looper = null;
    }

    private class CameraAvailabilityCallback
    extends CameraManager.AvailabilityCallback {
        @SuppressLint(value={"ApplySharedPref"})
        private void updateStatus(String cameraId, int status) {
            // -1 means nothing is stored. Real statuses are only 0 or 1, so the first callback for
            // a camera id always sends. Without preferences, every callback sends.
            int lastStatus = -1;
            if (CameraSensor.this.preferences != null) {
                lastStatus = CameraSensor.this.preferences.getInt(cameraId, -1);
            }
            if (CameraSensor.this.preferences == null || lastStatus != status) {
                CameraSensor.this.sendEvent(new AppRecord(LmbEventType.LMB_DSTATE_CAMERA).put(ReportField.STRING_CAMERA_ID, cameraId).put(ReportField.INTEGER_STATUS, status));
                if (CameraSensor.this.preferences != null) {
                    // commit writes synchronously on the callback thread, so the new status is
                    // stored before the next callback for the same camera is compared.
                    CameraSensor.this.preferences.edit().putInt(cameraId, status).commit();
                }
            }
        }

        @Override
        public void onCameraAvailable(String cameraId) {
            this.updateStatus(cameraId, 0);
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            this.updateStatus(cameraId, 1);
        }
    }
}
