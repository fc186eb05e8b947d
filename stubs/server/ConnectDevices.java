// The connect cloud's routes for a signed-in user's devices, part of the server stand-in
// (CloudServer), which cannot be had here. Each call needs the user's token
// (params.connect_source.user_token) and is refused (401) without one. connect/remote_mgmt
// "register" gives each device (client_id) of a user a remote id; connect/antitheft_mgmt
// "send_location" and "send_event" take a location or an event of a remote id the same user got,
// and "get_config" answers that device's anti-theft settings (the "antitheft" entry of
// cloud_settings.txt); each is refused (403) for a remote id the user did not get. connect/app_mgmt
// "register_app", connect/settings "set_one" and connect/issues_mgmt "add", "remove" and
// "set_issues" are taken.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

final class ConnectDevices {
    static final String[] PATHS = {"/connect/remote_mgmt", "/connect/app_mgmt", "/connect/settings", "/connect/issues_mgmt"};
    private static final List<String> TAKEN = Arrays.asList("register_app", "set_one", "add", "remove", "set_issues");

    /** Remote id -> the token of the user it was given to; token and client id -> remote id. */
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, String> remoteIds = new HashMap<>();
    private final Properties settings;

    ConnectDevices(Properties settings) {
        this.settings = settings;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            call(exchange, CloudServer.read(exchange));
        } catch (JSONException e) {
            CloudServer.answer(exchange, 400, "{}");
        }
    }

    /** Answers one JSON-RPC call of a user's device. */
    synchronized void call(HttpExchange exchange, JSONObject request) throws IOException, JSONException {
        JSONObject params = request.optJSONObject("params");
        JSONObject source = params != null ? params.optJSONObject("connect_source") : null;
        String token = source != null ? source.optString("user_token", null) : null;
        String method = request.optString("method");
        if (token == null) {
            CloudServer.answer(exchange, 401, CloudServer.rpcError(request, 401, "not signed in"));
            return;
        }
        JSONObject result = new JSONObject().put("status", 0);
        if (method.equals("register") && params.has("client_id")) {
            String key = token + "\n" + params.getString("client_id");
            String remoteId = remoteIds.computeIfAbsent(key, k -> "r" + (remoteIds.size() + 1));
            owners.put(remoteId, token);
            result.put("remote_id", remoteId);
        } else if (method.startsWith("send_") || method.equals("get_config")) {
            if (!token.equals(owners.get(params.optString("remote_id")))) {
                CloudServer.answer(exchange, 403, CloudServer.rpcError(request, 403, "unknown device"));
                return;
            }
            if (method.equals("get_config")) result = new JSONObject(settings.getProperty("antitheft"));
        } else if (!TAKEN.contains(method)) {
            CloudServer.answer(exchange, 400, CloudServer.rpcError(request, 400, "unknown method"));
            return;
        }
        CloudServer.answer(exchange, 200, new JSONObject().put("id", request.opt("id")).put("result", result).toString());
    }
}
