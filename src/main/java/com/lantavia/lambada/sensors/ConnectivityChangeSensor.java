/*
 * Reports connectivity as LMB_GLOBAL_CONN_CHANGE records, with INTEGER_TYPE 0 for network
 * availability and 1 for the Wi-Fi adapter state. apply sends one initial record from a background
 * thread. It then listens on two paths: a Wi-Fi state broadcast receiver on its own handler
 * thread, and a network callback registered with a default request. Both paths go through
 * reportIfChanged, which compares against the last state stored per key in shared preferences and
 * sends only on a change. revert undoes each registration inside its own try block, so one failure
 * does not skip the others.
 */
package com.lantavia.lambada.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.lantavia.lambada.shared.context.AppContext;
import app.mivinor.CloudEventManager;
import app.init.AppInitializer;
import logging.Log2;
import error.reporting.ExceptionReporter;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import java.util.Collections;
import java.util.HashSet;

public class ConnectivityChangeSensor
extends BaseSensor {
    private static final String TAG = Log2.tag(ConnectivityChangeSensor.class);
    private static ConnectivityChangeSensor instance;
    private ConnectivityManager connectivityManager;
    private WifiStateReceiver wifiReceiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    private SharedPreferences preferences;
    private Looper looper;

    private ConnectivityChangeSensor() {
        super(new HashSet<>(Collections.singletonList(LmbEventType.LMB_GLOBAL_CONN_CHANGE)));
        this.forceEnable();
    }

    /**
     * Despite its name, lastState is the new state. It is compared with the value stored under
     * type (default -1) and stored after sending. For example, with 1 stored and 0 arriving, the
     * event is sent and 0 is stored, and a second 0 is dropped. Without preferences, every event
     * is sent.
     */
    private void reportIfChanged(AppRecord event, String type, int lastState) {
        if (this.preferences == null) {
            this.sendEvent(event);
        } else if (lastState != this.preferences.getInt(type, -1)) {
            this.sendEvent(event);
            this.preferences.edit().putInt(type, lastState).apply();
        }
    }

    public static synchronized ConnectivityChangeSensor getInstance() {
        if (instance == null) {
            instance = new ConnectivityChangeSensor();
        }
        return instance;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and that counts as not
     * connected.
     */
    private boolean isConnected() {
        NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    private void registerNetworkCallback(AppContext context) {
        this.networkCallback = new NetworkStateCallback(context);
        // The builder's default request is used with nothing added.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        this.connectivityManager.registerNetworkCallback(builder.build(), this.networkCallback);
    }

    @Override
    public synchronized void apply(final AppContext context) {
        this.preferences = context.getPreferences("LAMBADA_CONNECTIVITY_CHANGE_SHARED_PREFERENCES");
        this.connectivityManager = context.getConnectivityManager();
        Thread eventSendThread = new Thread(){

            @Override
            public void run() {
                // The initial record is marked isOnInit, with status 1 if a network is connected
                // or connecting and 0 otherwise. It bypasses reportIfChanged, so it is sent on
                // every apply whatever is stored, and it does not update the stored state.
                int connectionType = 0;
                if (ConnectivityChangeSensor.this.isConnected()) {
                    connectionType = 1;
                }
                ConnectivityChangeSensor.this.sendEvent(new AppRecord(LmbEventType.LMB_GLOBAL_CONN_CHANGE, true).put(ReportField.INTEGER_TYPE, 0).put(ReportField.INTEGER_STATUS, connectionType));
            }
        };
        // Running on a separate thread keeps the connectivity query and the send off the thread
        // that called apply.
        eventSendThread.start();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        this.wifiReceiver = new WifiStateReceiver();
        HandlerThread handlerThread = new HandlerThread("LAMBADA_CONNECTIVITY_CHANGE_SENSOR_HANDLER_THREAD");
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        Handler handler = new Handler(this.looper);
        // With this handler, onReceive runs on the handler thread instead of the main thread. The
        // null permission argument requires no permission from the broadcaster.
        context.registerReceiver(this.wifiReceiver, intentFilter, null, handler);
        this.registerNetworkCallback(context);
    }

    @Override
    public void revert(AppContext context) {
        try {
            context.unregisterReceiver(this.wifiReceiver);
        }
        catch (Exception e) {
            Log2.error(TAG, "Failed unregistering connectivityChangeReceiver: " + e.getMessage());
            ExceptionReporter.report(e);
        }
        this.wifiReceiver = null;
        if (this.looper != null) {
            this.looper.quit();
        }
        this.looper = null;
        // The callback is unregistered in its own try block, so a failure while unregistering the
        // receiver does not leave the callback in place.
        try {
            this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
        }
        catch (Exception e) {
            Log2.error(TAG, "Failed unregistering network callback: " + e.getMessage());
            ExceptionReporter.report(e);
        }
        this.networkCallback = null;
    }

    private class NetworkStateCallback
    extends ConnectivityManager.NetworkCallback {
        private final CloudEventManager tracker;
        /**
         * Stays -1 until the first callback. onAvailable calls sendControl only after some earlier
         * callback has run, so the first availability after registration does not trigger it, but
         * a reconnect after onLost does.
         */
        private int lastState = -1;

        NetworkStateCallback(AppContext context) {
            this.tracker = CloudEventManager.getInstance(context);
        }

        /**
         * The fixed key "CONNECTION_TYPE_NETWORK" keeps network state stored apart from Wi-Fi
         * state, which is keyed by the broadcast action.
         */
        private void reportState(int state) {
            AppRecord event = new AppRecord(LmbEventType.LMB_GLOBAL_CONN_CHANGE).put(ReportField.INTEGER_TYPE, 0).put(ReportField.INTEGER_STATUS, state);
            ConnectivityChangeSensor.this.reportIfChanged(event, "CONNECTION_TYPE_NETWORK", state);
        }

        @Override
        public void onAvailable(Network network) {
            this.reportState(1);
            if (this.lastState != -1) {
                this.tracker.sendControl();
            }
            this.lastState = 1;
        }

        @Override
        public void onLost(Network network) {
            this.reportState(0);
            this.lastState = 0;
        }
    }

    private class WifiStateReceiver
    extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppInitializer.init(context);
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                // If the extra is missing, the default 4 is WifiManager.WIFI_STATE_UNKNOWN. It
                // still goes through the change check like any other state.
                int state = intent.getIntExtra("wifi_state", 4);
                AppRecord event = new AppRecord(LmbEventType.LMB_GLOBAL_CONN_CHANGE).put(ReportField.INTEGER_TYPE, 1).put(ReportField.INTEGER_STATUS, state);
                ConnectivityChangeSensor.this.reportIfChanged(event, action, state);
            }
        }
    }
}
