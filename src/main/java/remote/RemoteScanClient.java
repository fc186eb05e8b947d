package remote;

import android.content.Context;
import android.os.Build;

import com.bd.android.connect.login.ConnectLogin;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponse;
import api.ConnectApi;

/**
 * Registers this device in the cloud for remote commands. The cloud answers with the remote id
 * under which the commands for this device are sent.
 */
public class RemoteScanClient {

    private static final String SERVICE = "connect/remote_mgmt";

    private final Context context;

    public RemoteScanClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registers clientId with the given token, asynchronously. The callback, when given, receives
     * the remote id, or the response of a failed request.
     */
    public void register(String clientId, String token, final Callback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", clientId);
            params.put("package", context.getPackageName());
            params.put("device_model", Build.MODEL);
            params.put("os_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            if (callback != null) {
                callback.onError(new ApiResponse(-106, null));
            }
            return;
        }
        new ConnectApi().request(SERVICE, "register", params, ConnectLogin.fromToken(token), response -> {
            if (callback == null) {
                return;
            }
            JSONObject result = response == null ? null : response.getJson();
            if (response != null && response.getStatusCode() == 200 && result != null) {
                callback.onResult(result.optString("remote_id", null));
            } else {
                callback.onError(response);
            }
        });
    }

    public interface Callback {
        void onResult(String remoteId);

        void onError(ApiResponse response);
    }
}
