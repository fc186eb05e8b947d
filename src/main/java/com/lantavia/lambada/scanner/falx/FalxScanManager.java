/*
 * Gives the app one shared entry point to the scan service: bind and unbind go to a
 * FalxServiceConnection, and parseApk and image hashing go through invoke. invoke refuses to run
 * before a bind has been requested, takes the live service from the connection and retries once if
 * the service process died. Remote failures are reported and become null, while a null parse
 * result becomes FalxParseNullResultException.
 */
package com.lantavia.lambada.scanner.falx;

import android.graphics.drawable.Drawable;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.lantavia.lambada.scanner.FalxParseNullResultException;
import com.lantavia.lambada.shared.context.AppContext;

import scan2.ScanCommand;
import app.lambada2.AppVersion;
import error.reporting.ExceptionReporter;
import logging.Log2;

import java.nio.ByteBuffer;

/**
 * App singleton
 */
public class FalxScanManager {
    private static FalxScanManager instance;

    private final Log2 logger;
    private final String tag;
    private final ExceptionReporter crashReporter;
    private final FalxServiceConnection connection;

    /**
     * Cleared after the first call made before binding, so that this misuse is reported once
     * rather than on every call.
     */
    private volatile boolean active = true;

    public static synchronized FalxScanManager getInstance() {
        if (instance == null) {
            instance = new FalxScanManager();
        }
        return instance;
    }

    private FalxScanManager() {
        logger = Log2.getInstance();
        tag = logger.getTag(FalxScanManager.class);
        crashReporter = ExceptionReporter.getInstance();
        connection = new FalxServiceConnection(logger, crashReporter);
    }

    /**
     * Operation 1 is parseApk with path and package name, and operation 2 is image hashing with a
     * byte array. Any other code falls out of the switch and ends with null after both passes.
     */
    Object invoke(int operation, Object param1, Object param2) throws FalxParseNullResultException {
        if (!connection.isBindRequested()) {
            // invoked before binding to Falx; reported only once
            if (active) {
                crashReporter.onError(new IllegalStateException());
                active = false;
            }
            return null;
        }
        for (int i = 0; i < 2; ++i) {
            FalxScanInterface service = connection.getService();
            if (service == null) {
                return null;
            }
            try {
                switch (operation) {
                    case 1:
                        ScanCommand result = service.parseApk((String) param1, (String) param2);
                        if (result == null) {
                            throw new FalxParseNullResultException(AppContext.getContext(), (String) param2, (String) param1);
                        }
                        return result;
                    case 2:
                        return service.computeImageHash((byte[]) param1);
                    default:
                }
            } catch (RemoteException error) {
                // Retries only when the remote object is dead and the service has already flagged
                // its failure through the callback. For example, a parse that kills the service at
                // i = 0 is retried at i = 1 after getService waits for the reconnect; a second
                // failure is reported and gives null.
                if ((error instanceof DeadObjectException) && connection.isServiceDied() && i < 1) {
                    continue;
                }
                crashReporter.onError(error);
                return null;
            }
        }
        return null;
    }

    public String getImageHash(Drawable icon) {
        if (icon == null) {
            return null;
        }
        ByteBuffer icon_buffer = AppVersion.toByteBuffer(icon);
        if (icon_buffer == null) {
            return null;
        }
        // Reading through a read-only view advances only the view's position, so the buffer from
        // toByteBuffer keeps its own position while its remaining bytes are copied.
        icon_buffer = icon_buffer.asReadOnlyBuffer();
        byte[] buffer = new byte[icon_buffer.remaining()];
        icon_buffer.get(buffer);
        try {
            return (String) invoke(2, buffer, null);
        } catch (FalxParseNullResultException ignored) {
        }
        return null;
    }

    public void bind(AppContext appContext) {
        connection.bindFalxService(appContext);
    }

    public String getVersion() {
        return connection.getVersion();
    }

    public ScanCommand parseApk(String apkPath, String packageName) throws FalxParseNullResultException {
        return (ScanCommand) invoke(1, apkPath, packageName);
    }

    public void unbind(AppContext appContext) {
        connection.unbindFalxService(appContext);
    }
}
