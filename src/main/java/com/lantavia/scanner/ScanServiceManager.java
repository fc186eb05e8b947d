/*
 * Tracks bound scan-service connections, indexed both by request sequence and by the caller's
 * listener. startScan binds a new ScanServiceConnection, which adds itself here once connected.
 * Replies look up their callback by request id through getCallback, stopScan unbinds and forgets a
 * request, and cancelScan finds a connection by listener and sends it a cancel message. The
 * messenger built from the given handler is what each connection gives the service as its reply
 * target.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;

import java.util.concurrent.ConcurrentHashMap;

import ui.state.ViewState;

import oa.ScanListener;

import com.bd.android.shared.AppLog;

class ScanServiceManager<P extends ViewState> {

    Class serviceClass;
    Context context;
    Messenger messenger;
    /**
     * Maps each listener to its connection for cancelScan; a connection with a null callback is
     * never put here, since ConcurrentHashMap refuses null keys.
     */
    private ConcurrentHashMap<ScanListener, ScanServiceConnection> callbackConnections = new ConcurrentHashMap<>();
    /**
     * Maps each request sequence to its connection, used to find callbacks for incoming replies
     * and to unbind on stop.
     */
    private ConcurrentHashMap<Integer, ScanServiceConnection> requestConnections = new ConcurrentHashMap<>();

    public ScanServiceManager(Context context, Handler handler, Class serviceClass) {
        this.context = context;
        messenger = new Messenger(handler);
        this.serviceClass = serviceClass;
    }

    void removeConnection(ScanServiceConnection connection) {
        if (connection != null) {
            if (connection.callback != null)
                callbackConnections.remove(connection.callback);
            AppLog.log(ScanManager.isEnabled() ? ScanManager.getInstance().getLogTag() : null, String.format("Removing request id %d from connection map", connection.request.sequence));
            requestConnections.remove(connection.request.sequence);
        }
    }

    ScanListener getCallback(int request) {
        // An unknown id is logged as an error and gives null, which callers must treat as no
        // callback.
        if (requestConnections.get(request) == null) {
            AppLog.logError(ScanManager.isEnabled() ? ScanManager.getInstance().getLogTag() : null, new Throwable("requestId not found in connection map :" +
                    request));
            return null;
        }
        return requestConnections.get(request).callback;
    }

    void addConnection(ScanServiceConnection connection) {
        if (connection != null) {
            if (connection.callback != null) {
                callbackConnections.put(connection.callback, connection);
            }
            requestConnections.put(connection.request.sequence, connection);
        }
    }

    void stopScan(int request) {
        ScanServiceConnection connection = getConnection(request);
        // For an unknown id the unbind is skipped, and removeConnection then receives null and
        // does nothing.
        if (connection != null) {
            context.unbindService(connection);
        }
        AppLog.log(ScanManager.isEnabled() ? ScanManager.getInstance().getLogTag() : null, String.format("Scan finished for request id %d", request));
        removeConnection(connection);
    }

    void startScan(P request, ScanListener callback) {
        ScanServiceConnection<P> connection = new ScanServiceConnection<>(this, request, callback);
        // Nothing is recorded here; until the service connects, the request is in neither map, so
        // cancelScan for this callback does nothing.
        context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
    }

    void cancelScan(ScanListener callback) {
        ScanServiceConnection connection = callbackConnections.get(callback);
        if (connection != null) {
            connection.sendCancel();
        }
    }

    ScanServiceConnection getConnection(int request) {
        return requestConnections.get(request);
    }

    public ConcurrentHashMap<Integer, ScanServiceConnection> getConnections() {
        // Returns a copy, so callers that iterate it are not affected by later adds or removals.
        return new ConcurrentHashMap<>(requestConnections);
    }

    Messenger getMessenger() {
        return messenger;
    }
}
