/*
 * Asks the connect service to switch the device to a given service id and turns the outcome into
 * an int status. switchService blocks while it works; switchServiceAsync runs it inside
 * SwitchServiceTask and hands the status to the listener.
 */
package app.subscription2;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.connect.subscriptions.SubscriptionManager;

import account.ErrorMapper;

import api.ApiResponse;
import api.ConnectApi;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscriptionSwitcher {
    public static final void switchServiceAsync(final String serviceId, final String appId, final SubscriptionManager.StatusCallback listener) {
        new SwitchServiceTask(serviceId, appId, listener).execute(new Void[0]);
    }

    public static final int switchService(final String serviceId, final String appId) {
        final JSONObject loginInfo = ConnectLogin.getLoginInfo(appId);
        // Without login info no request is made, and a fixed negative code is returned instead.
        if (loginInfo == null) {
            return -160;
        }

        final ConnectApi api = new ConnectApi();
        final JSONObject body = new JSONObject();
        try {
            body.put("service_id", serviceId);
        } catch (JSONException e) {
            return -167;
        }

        final ApiResponse response = api.request("connect/subscription", "switch_device_service", body, loginInfo);
        final Integer statusCode = (response != null) ? response.getStatusCode() : null;
        // A null response and a null status both map to -159; any other code that is not 200 is
        // returned unchanged.
        if (statusCode == null || statusCode != 200) {
            return (statusCode == null) ? -159 : statusCode;
        }

        final JSONObject json = response.getBody();
        // A 200 with no body takes its code from ErrorMapper. Otherwise the body's status field is
        // returned, or -1 when that field is absent or not a number.
        return (json == null) ? ErrorMapper.fromResponse(response) : json.optInt("status", -1);
    }
}
