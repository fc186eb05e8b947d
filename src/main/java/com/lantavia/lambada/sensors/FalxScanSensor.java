package com.lantavia.lambada.sensors;

import android.content.pm.PackageManager;

import app.falx.FalxScanEvent;
import app.falx.FalxScanListener;
import logging.Log2;
import scan2.ScanCommand;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.util.DeviceState;
import com.lantavia.antimalware.falx.events.FalxEventBus;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.util.QueueProcessor;
import error.reporting.ExceptionReporter;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONArray;

/**
 * Reports Falx scan results with a nonzero scan code. Bus events are queued, so the listener
 * returns without doing the report work.
 */
public class FalxScanSensor extends BaseSensor {
    private static final String TAG = Log2.tagOf(FalxScanSensor.class);
    private static FalxScanSensor instance;
    private final DeviceState appLookup = DeviceState.getInstance();
    private final FalxScanProcessor scanProcessor = new FalxScanProcessor();
    private FalxEventListener eventListener;
    private FalxEventBus falxEvents;
    private PackageManager packageManager;

    private FalxScanSensor() {
        super(new HashSet<>(Collections.singletonList(
                LmbEventType.LMB_FALX_INFECTED_SCAN)));
    }

    private void handleScanEvent(FalxScanEvent evt) {
        // events with scan code 0 are not reported
        if (evt.scanCode == 0) return;
        // ScanCommand fields as used here: payload is the package name, id the APK path, type the
        // MD5, extra the dex MD5, and params the certificates.
        ScanCommand apkInfo = evt.apkInfo;
        if (apkInfo == null) {
            ExceptionReporter.report(new Exception("FalxScanEvent.apkInfo was null"));
            return;
        }

        AppRecord event = new AppRecord(LmbEventType.LMB_FALX_INFECTED_SCAN);

        String packageName = apkInfo.payload;
        String apkPath = apkInfo.id;
        boolean isInstalled = false;
        // A null package name leaves isInstalled false and skips the APK path lookup below.
        if (packageName != null) {
            isInstalled = AppInstallSensor.getInstance().isPackageKnown(packageName);
        }

        JSONArray apkCertificates = new JSONArray();
        // Each certificate string becomes one array element, in order.
        for (String certificate : apkInfo.params) {
            apkCertificates.put(certificate);
        }

        event.put(ReportField.STRING_PACKAGE_NAME, packageName)
                .put(ReportField.STRING_FALX_APK_PATH, apkPath)
                .put(ReportField.STRING_MD5, apkInfo.type)
                .put(ReportField.STRING_DEX_MD5, apkInfo.extra)
                .put(ReportField.ARRAY_CERTIFICATES, apkCertificates)
                .put(ReportField.INTEGER_FALX_SCAN_CODE, evt.scanCode)
                .put(ReportField.STRING_FALX_SCAN_MESSAGE, evt.scanMessage);

        // The app counts as installed only if the package is known and its installed APK path
        // equals the scanned path. A copy at another path reports false.
        if (isInstalled) {
            String filePath = null;
            if (packageName != null) {
                filePath = appLookup.getApkPath(packageName);
            }
            if (filePath == null || !filePath.equals(apkPath)) {
                isInstalled = false;
            }
        }
        event.put(ReportField.BOOLEAN_IS_APP_INSTALLED, isInstalled);

        sendEvent(event);
    }

    public synchronized static FalxScanSensor getInstance() {
        if (null == instance) {
            instance = new FalxScanSensor();
        }
        return instance;
    }

    @Override
    public void apply(AppContext appContext) {
        packageManager = appContext.getPackageManager();
        falxEvents = FalxEventBus.getInstance();
        eventListener = new FalxEventListener();
        falxEvents.addListener(eventListener);
    }

    @Override
    public void revert(AppContext appContext) {
        // Precondition: start has run, since falxEvents and eventListener are set only there.
        falxEvents.removeListener(eventListener);
        scanProcessor.stop();
        eventListener = null;
        falxEvents = null;
        packageManager = null;
    }

    private class FalxScanProcessor extends QueueProcessor<FalxScanEvent> {
        public FalxScanProcessor() {
            super(null, "FalxScan", false, 10_000, 60);
        }

        @Override
        public void process(AppContext context, FalxScanEvent data) {
            handleScanEvent(data);
        }
    }

    private class FalxEventListener implements FalxScanListener {
        @Override
        public void onScanEvent(FalxScanEvent evt) {
            // Only enqueues the event. handleScanEvent runs later on the processor.
            scanProcessor.submit(evt);
        }
    }
}
