package registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.bd.android.connect.login.ConnectLogin;

import api.ApiResponse;
import api.ConnectApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this app with the signed-in account on the connect server ("connect/app_mgmt"
 * "register_app"), once per app id and app version: a registration that succeeded is remembered in
 * the preferences "bd.app.registration". Blocking; runs on a worker thread.
 */
public class AppRegistration {
    private static final String PREFS = "bd.app.registration";

    private final Context context;
    private final SharedPreferences prefs;

    public AppRegistration(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @param appVersion the version to register; null registers the installed version
     * @param pushToken  the push token of this install; null leaves it out
     * @return the status of the request (200 when registered or already registered), or -160
     *         when nobody is signed in for the app id
     */
    public int register(String clientId, String appId, String appVersion, String pushToken) {
        String version = appVersion != null ? appVersion : installedVersion();
        String key = "registered_" + appId;
        if (version != null && version.equals(prefs.getString(key, null))) {
            return 200;
        }
        JSONObject credentials = ConnectLogin.getCredentials(appId);
        if (credentials == null) {
            return -160;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", clientId);
            params.put("app_id", appId);
            params.put("app_version", version);
            if (pushToken != null) {
                params.put("push_token", pushToken);
            }
        } catch (JSONException e) {
            return -167;
        }
        ApiResponse response = new ConnectApi().request("connect/app_mgmt", "register_app", params, credentials);
        int status = response != null ? response.getStatusCode() : -159;
        if (status == 200 && response.getJson() != null) {
            prefs.edit().putString(key, version).apply();
        }
        return status;
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
