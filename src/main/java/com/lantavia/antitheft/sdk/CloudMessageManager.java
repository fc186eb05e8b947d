package com.lantavia.antitheft.sdk;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.shared.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponse;
import api.ConnectApi;

/**
 * Sends the Antitheft messages (device locations and events) to the cloud, under the remote id
 * and client token the controller keeps. The calls block, so they are made off the main thread;
 * the result is the HTTP status (200 when sent) or -1 when nothing could be sent.
 */
public final class CloudMessageManager {

    private static final String TAG = "CloudMessageManager";
    private static final String SERVICE = "connect/antitheft_mgmt";

    private CloudMessageManager() {
    }

    public static int sendLocation(Context context, Location location) {
        JSONObject params = new JSONObject();
        try {
            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());
            params.put("accuracy", location.getAccuracy());
            params.put("timestamp", location.getTime());
            params.put("provider", location.getProvider());
        } catch (JSONException e) {
            return -1;
        }
        return send("send_location", params);
    }

    static int sendEvent(int event) {
        JSONObject params = new JSONObject();
        try {
            params.put("event", event);
        } catch (JSONException e) {
            return -1;
        }
        return send("send_event", params);
    }

    /**
     * The Antitheft settings kept in the cloud for this device, or null when they could not be
     * read.
     */
    static JSONObject fetchConfig() {
        AntitheftController controller = AntitheftController.getInstance();
        if (controller == null || controller.getClientToken() == null || controller.getRemoteId() == null) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("remote_id", controller.getRemoteId());
        } catch (JSONException e) {
            return null;
        }
        ApiResponse response = new ConnectApi().request(SERVICE, "get_config", params,
                ConnectLogin.fromToken(controller.getClientToken()));
        return response != null && response.getStatusCode() == 200 ? response.getJson() : null;
    }

    /**
     * Stops the services that upload locations.
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, DailyAlarmService.class));
        context.stopService(new Intent(context, GeoLocationService.class));
    }

    private static int send(String method, JSONObject params) {
        AntitheftController controller = AntitheftController.getInstance();
        if (controller == null || controller.getClientToken() == null || controller.getRemoteId() == null) {
            AppLog.v(TAG, method + ": device not registered");
            return -1;
        }
        try {
            params.put("remote_id", controller.getRemoteId());
        } catch (JSONException e) {
            return -1;
        }
        ApiResponse response = new ConnectApi().request(SERVICE, method, params,
                ConnectLogin.fromToken(controller.getClientToken()));
        int status = response == null ? -1 : response.getStatusCode();
        AppLog.v(TAG, method + " -> " + status);
        return status;
    }
}
