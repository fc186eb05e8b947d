/*
 * Hosts the scanner object in an Android service and exposes it to clients through the
 * FalxScanInterface stub returned from onBind. onCreate builds the scanner and sets ready,
 * onDestroy clears both, and each remote call returns null while ready is false. Any exception
 * from the scanner is treated as fatal: the registered client callback is told first, then the
 * error is reported and the process exits.
 */
package com.lantavia.lambada.scanner.falx;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lantavia.antimalware.falx.BDAVSDK;
import com.lantavia.lambada.shared.context.AppContext;

import scan2.ScanCommand;
import app.init.AppInitializer;
import error.reporting.ExceptionReporter;
import logging.Log2;

import java.nio.ByteBuffer;

public class FalxScanService extends Service {
    private final Log2 logger;
    private final String tag;
    private final ExceptionReporter crashReporter;

    private BDAVSDK scanner;
    private volatile boolean ready;
    /**
     * Set by the client through setCallback and replaced by each later call; it is used only when
     * a scan fails.
     */
    private FalxScanCallback callback;

    private final FalxScanInterface.FalxScanInterfaceStub binder = new FalxScanInterface.FalxScanInterfaceStub() {
        @Override
        public ScanCommand parseApk(String apkPath, String packageName) {
            return FalxScanService.this.parseApk(apkPath, packageName);
        }

        @Override
        public void setCallback(FalxScanCallback callback) {
            FalxScanService.this.callback = callback;
        }

        @Override
        public String getVersion() {
            return BDAVSDK.getVersion();
        }

        @Override
        public String computeImageHash(byte[] buffer) {
            return FalxScanService.this.computeImageHash(buffer);
        }
    };

    public FalxScanService() {
        logger = Log2.getInstance();
        tag = logger.getTag(FalxScanService.class);
        crashReporter = ExceptionReporter.getInstance();
        ready = false;
    }

    private String computeImageHash(byte[] buffer) {
        if (!ready) {
            return null;
        }
        // The bytes are copied into a direct buffer sized to the input, so buffer must be
        // non-null.
        ByteBuffer image = ByteBuffer.allocateDirect(buffer.length);
        image.put(buffer);

        String result = null;
        try {
            result = scanner.imageHash(image);
        } catch (Exception error) {
            handleFatalError(error);
        }
        return result;
    }

    /**
     * Notifying the client before exiting lets its connection mark the service as died, so the
     * client's next call waits for a reconnect and retries instead of failing outright.
     * synchronized keeps two failing calls from running this at the same time.
     */
    private synchronized void handleFatalError(Exception error) {
        if (callback != null) {
            try {
                callback.onError(error.getMessage());
            } catch (RemoteException callbackException) {
                crashReporter.onError(callbackException);
            }
        }
        crashReporter.onError(error);
        System.exit(0);
    }

    private ScanCommand parseApk(String apkPath, String packageName) {
        if (!ready) {
            return null;
        }
        ScanCommand result = null;
        try {
            result = scanner.parseApk(apkPath);
        } catch (Exception error) {
            handleFatalError(error);
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppInitializer.init runs before the scanner is built, and ready is set only afterwards,
        // so calls arriving in between return null.
        AppInitializer.init(this);
        scanner = new BDAVSDK(AppContext.getContext());
        ready = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ready = false;
        scanner = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }
}
