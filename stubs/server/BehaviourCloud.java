// The behaviour engine's cloud, part of the server stand-in (CloudServer), which cannot be had
// here. lambada: the control stage (s 2) activates every event for a device that was never
// activated and turns cloud scans of behaviour on while the device is not known clean; an event
// batch (s 1) is taken; an app's prescan report (s 4) gets the verdict of a live scan (with the
// ttl the cache keeps). lambada_bx_scan: a live scan finds the apps that bad_apps.txt beside it
// lists (unless the user excluded them). lambada_app_rep_control: the Play control turns each
// reported page hit into a rule matching that text. Each request taken is kept, in order.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class BehaviourCloud {
    static final String[] PATHS = {"/lambada", "/lambada_bx_scan", "/lambada_app_rep_control"};

    final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> badApps = new HashSet<>();

    BehaviourCloud() throws IOException {
        InputStream in = BehaviourCloud.class.getResourceAsStream("bad_apps.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isBlank() && !line.startsWith("#")) badApps.add(line.trim());
            }
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getHttpContext().getPath();
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = CloudServer.read(exchange);
            requests.add(request);
            if (path.equals("/lambada_bx_scan")) {
                boolean listed = badApps.contains(request.getJSONObject("e").getString("pkn"));
                answer.put("code", listed && !request.getBoolean("exc") ? 3 : 0).put("ttl_sec", 600);
            } else if (path.equals("/lambada_app_rep_control")) {
                JSONArray rules = new JSONArray();
                JSONArray hits = request.optJSONArray("hits");
                for (int i = 0; hits != null && i < hits.length(); i++) rules.put("(?i).*\\Q" + hits.getString(i) + "\\E.*");
                answer.put(request.getLong("dev_h") > 0 ? "developer_regexes" : "common_regexes", rules);
            } else if (request.getInt("s") == 4) {
                answer.put("code", badApps.contains(request.getJSONObject("a").getString("p")) ? 3 : 0).put("ttl", 600);
            } else if (request.getInt("s") == 1) {
                answer.put("stored", request.getJSONArray("e").length());
            } else {
                boolean neverActivated = request.getLong("min") == 0 && request.getLong("max") == 0;
                answer.put("min", new JSONArray(neverActivated ? "[0]" : "[]"));
                answer.put("max", new JSONArray(neverActivated ? "[0]" : "[]"));
                answer.put("bxScanEnabled", !request.getBoolean("inCleanState"));
            }
        } catch (Exception e) {
            CloudServer.answer(exchange, 400, "{}");
            return;
        }
        CloudServer.answer(exchange, 200, answer.toString());
    }
}
