/*
 * Binds to the scan service for one request. When the service connects, the connection sends an
 * init message carrying the nimbus id. It then sends a start message with the request's saved
 * state and the manager's messenger as reply target, and registers itself with the manager under
 * the request's sequence and callback. Replies therefore reach the manager's handler, which finds
 * this connection's callback by sequence. On disconnection the messenger is cleared and the entry
 * is removed.
 */
package com.lantavia.scanner;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import ui.state.ViewState;

import oa.ScanListener;

import api.ConnectApi;

import com.bd.android.shared.AppLog;

public class ScanServiceConnection<P extends ViewState> implements ServiceConnection {
    Messenger serviceMessenger;
    ScanServiceManager manager;
    public ScanListener callback;
    public P request;
    boolean bound;

    public ScanServiceConnection(ScanServiceManager manager, P request, ScanListener callback) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;

    }

    /**
     * Sends message code 2 with the request's sequence; it depends on onServiceConnected having
     * already set serviceMessenger.
     */
    public void sendCancel() {
        // cancel message
        Message msg = Message.obtain(null, 2, 0, 0);
        Bundle data = new Bundle();
        data.putInt("request_id", request.sequence);
        msg.setData(data);

        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceMessenger = new Messenger(service);
        bound = true;

        //send any initialization data
        //the specific request data is sent as last step
        Message initMsg = Message.obtain(null, 0, 0, 0);

        Bundle data = new Bundle();
        data.putString("nimbus_id", ConnectApi.getNimbusId());
        initMsg.setData(data);
        try {
            AppLog.debug("LOG_GEO", "LOG_GEO: ScanServiceConnection Send msg MSG_INIT_PROCESS with nimbus_id: " + ConnectApi.getNimbusId());
            serviceMessenger.send(initMsg);
        } catch (RemoteException e) {
            if (AppLog.isDebug()) {
                e.printStackTrace();
            }
        }

        // start process message carrying the request data
        Message msg = Message.obtain(null, 1, 0, 0);
        // replyTo makes the service answer through the manager's messenger, so its replies reach
        // the manager's handler.
        msg.replyTo = manager.getMessenger();
        msg.setData(request.saveState());
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException | IndexOutOfBoundsException e) {
            if (AppLog.isDebug()) {
                e.printStackTrace();
            }
        }

        // Registered only after both messages are sent; before this point getCallback cannot find
        // the request.
        manager.addConnection(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bound = false;
        serviceMessenger = null;
        AppLog.log(ScanManager.getInstance().getLogTag(), String.format("Service disconnected for %d", this.request.sequence));

        manager.removeConnection(this);
    }

}
