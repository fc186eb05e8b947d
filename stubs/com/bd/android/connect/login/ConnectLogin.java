// Stand-in for the connect sign-in SDK's login payload builder (the JSON that identifies the
// signed-in user to the connect servers). Nobody is signed in here, so there is no payload for any
// app id; a payload is built only around a token the caller already holds.
package com.bd.android.connect.login;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectLogin {

    private ConnectLogin() {
    }

    /** Login payload of the user signed in for the app id; null while nobody is signed in. */
    public static JSONObject getLoginPayload(String appId) {
        return null;
    }

    public static JSONObject buildLoginPayload(String appId) {
        return getLoginPayload(appId);
    }

    public static JSONObject getLoginInfo(String appId) {
        return getLoginPayload(appId);
    }

    public static JSONObject getLoginData(String appId) {
        return getLoginPayload(appId);
    }

    public static JSONObject getConnectData(String appId) {
        return getLoginPayload(appId);
    }

    public static JSONObject getCredentials(String appId) {
        return getLoginPayload(appId);
    }

    public static JSONObject getSpecificPdi(String appId) {
        return getLoginPayload(appId);
    }

    public static JSONObject keyFor(String appId) {
        return getLoginPayload(appId);
    }

    /** Payload around a token the caller holds; null without a token. */
    public static JSONObject fromToken(String token) {
        if (token == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("user_token", token);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public static JSONObject createAuthJson(String token) {
        return fromToken(token);
    }
}
