/*
 * Manages the client's binding to FalxScanService and hands out the bound interface. Binding and
 * unbinding each run on a new thread that holds a shared lock, issues the platform request and
 * polls until the connected flag reaches the wanted state or 60 seconds pass. isConnected takes
 * the same lock, so callers wait while a bind is in progress. The platform callbacks set the
 * service, cache the version once and register an error callback. That callback and a lost
 * connection both clear the service, and a lost connection while a bind is still requested starts
 * a new bind.
 */
package com.lantavia.lambada.scanner.falx;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lantavia.lambada.shared.context.AppContext;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import error.reporting.ExceptionReporter;
import logging.Log2;

public class FalxServiceConnection implements ServiceConnection {
    private final ReentrantLock lock = new ReentrantLock();

    private final Log2 logger;
    private final String tag;
    private final ExceptionReporter crashReporter;
    private final FalxScanCallback callback;

    private volatile boolean connected = false;
    private volatile boolean bindRequested = false;
    /**
     * Set when the service reports a fatal error through the callback and cleared on the next
     * connection; getService uses it to wait for that reconnect.
     */
    private volatile boolean serviceDied = false;

    private volatile FalxScanInterface service;
    private String version = null;

    FalxServiceConnection(Log2 logger, ExceptionReporter crashReporter) {
        this.callback = new FalxScanCallback.FalxScanCallbackStub() {
            @Override
            public void onError(String message) {
                FalxServiceConnection.this.onCallbackError(message);
            }
        };
        this.logger = logger;
        this.tag = logger.getTag(FalxServiceConnection.class);
        this.crashReporter = crashReporter;
    }

    private boolean isConnected() {
        try {
            // Waits up to 60000 ms for a running bind or unbind thread to finish; a timeout or
            // interrupt is reported and counts as not connected.
            if (!lock.tryLock(60000, TimeUnit.MILLISECONDS)) {
                crashReporter.onError(new IllegalStateException());
                return false;
            }
        } catch (InterruptedException e) {
            crashReporter.onError(e);
            return false;
        }

        try {
            return connected && service != null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Polls every 100 ms and stops once 60000 ms of sleeping has added up, for example after 600
     * full sleeps, even if the state was never reached.
     */
    private void waitForState(boolean desiredConnected) {
        int timeWaited = 0;
        while (connected != desiredConnected) {
            try {
                Thread.sleep(100);
                timeWaited += 100;
            } catch (InterruptedException e) {
                crashReporter.onError(e);
            }
            if (timeWaited >= 60000) {
                break;
            }
        }
    }

    void bindFalxService(AppContext appContext) {
        new Thread() {
            @Override
            public void run() {
                lock.lock();
                try {
                    if (connected) {
                        return;
                    }
                    // Set before bindService so that invoke and onServiceDisconnected see the
                    // request even while the connection is still pending.
                    bindRequested = true;
                    appContext.bindService(new Intent(appContext, FalxScanService.class), FalxServiceConnection.this,
                            Context.BIND_AUTO_CREATE);
                    waitForState(true);
                } catch (Exception reAuthError) {
                    crashReporter.onError(reAuthError);
                } finally {
                    lock.unlock();
                }
            }
        }.start();
    }

    FalxScanInterface getService() {
        if (serviceDied) {
            waitForState(true);
        }
        if (!isConnected()) {
            if (bindRequested) {
                // not connected although a bind was requested
                crashReporter.onError(new IllegalStateException());
            }
            return null;
        }
        FalxScanInterface service = this.service;
        if (service == null) {
            crashReporter.onError(new NullPointerException());
            return null;
        }
        return service;
    }

    String getVersion() {
        if (version == null) {
            logger.warn(tag, "Tried to get Falx version before binding to the service");
        }
        return version;
    }

    /**
     * The message is not used. Clearing the service here, before the service process exits, makes
     * getService wait for the reconnect instead of returning a dead proxy.
     */
    void onCallbackError(String message) {
        serviceDied = true;
        service = null;
        connected = false;
    }

    void unbindFalxService(AppContext appContext) {
        new Thread() {
            @Override
            public void run() {
                lock.lock();
                try {
                    if (!bindRequested) {
                        return;
                    }
                    // Cleared before unbinding so that a later onServiceDisconnected does not
                    // start a new bind.
                    bindRequested = false;
                    appContext.unbindService(FalxServiceConnection.this);
                    service = null;
                    connected = false;
                    waitForState(false);
                } catch (Exception reAuthError) {
                    crashReporter.onError(reAuthError);
                } finally {
                    lock.unlock();
                }
            }
        }.start();
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder otherBinder) {
        serviceDied = false;
        service = FalxScanInterface.FalxScanInterfaceStub.asInterface(otherBinder);
        connected = true;

        // The version is fetched on the first connection only and kept across reconnects.
        if (version == null) {
            try {
                version = service.getVersion();
            } catch (RemoteException error) {
                crashReporter.onError(error);
            }
        }
        try {
            // Registering the callback on every connection lets a recreated service report its
            // next fatal error.
            service.setCallback(callback);
        } catch (RemoteException callbackError) {
            crashReporter.onError(callbackError);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        connected = false;
        service = null;

        if (bindRequested) {
            bindFalxService(AppContext.getContext());
        }
    }

    boolean isServiceDied() {
        return serviceDied;
    }

    boolean isBindRequested() {
        return bindRequested;
    }
}
