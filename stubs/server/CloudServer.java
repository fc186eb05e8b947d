// Stand-in for the vendor's servers at the address of the string setting connect_server_url (this
// machine): one server, started once on that port (start/stop), serving the routes below (any
// other answers 404, a refusal). GET support/contact serves the support site's contact form
// (a page that hands the user's address and message to the app's "ContactSupport" script
// interface); POST support/contact takes a message: an empty one is refused (JSON-RPC error), any
// other is kept and answered with its ticket number. POST karma/events (analytics) takes a batch of events
// (params.events): each event with a name is kept, the others are listed back as failed.
// POST file/upload (the file store) takes one file (multipart "file") and answers its file_uid; POST
// connect/antitheft_mgmt "send_pic_info" takes a photo's details (status 0) only for a file_uid it
// gave (katastif_id) and a signed-in user's connect source, else answers status 1; its other
// methods, like the other routes of a user's devices, are ConnectDevices'. epaas/settings
// "get_settings" answers the new-device notification settings of new_device_notification.txt
// beside it. falx/cache_logs takes the gzipped cache-hit logs of a device and keeps their apps;
// websecurity/threats takes blocked URLs; lambada-fg-stats takes a foreground statistics report
// (type and stat) and keeps it. The licence check, trials, activation codes, service switches
// and store purchases (connect/subscription, connect/subscription_trial,
// connect/subscriptions_google) are always refused as no subscription (status 1, reason
// NO_SUBSCRIPTION), so no licence, trial or purchase passes. connect/ping takes a ping ("OK").
// connect/default_app_settings "getDefaults" answers an app id's defaults, GET android-sdk/config
// the behaviour cloud's dispatch settings (cloud_settings.txt beside it). rca/api/v1/detection
// answers the impact events that detections.txt lists for each detection asked for (in one
// language, whatever the locale). The breach server (connect/overflow) is BreachAccounts, the
// behaviour engine's cloud (lambada*) BehaviourCloud.
package server;

import android.content.Context;

import com.ssd.android.vipre.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class CloudServer {

    private static final String FORM = "<html><body><form onsubmit=\"ContactSupport.send(email.value, message.value); return false;\">"
            + "<input name=\"email\" type=\"email\"><textarea name=\"message\"></textarea>"
            + "<button type=\"submit\">Send</button></form></body></html>";

    private final HttpServer server;
    private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONArray> batches = Collections.synchronizedList(new ArrayList<>());
    private final List<String> files = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> pictures = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> cacheLogs = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> threats = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> foregroundStats = Collections.synchronizedList(new ArrayList<>());
    private final BreachAccounts breaches = new BreachAccounts();
    private final BehaviourCloud behaviour = new BehaviourCloud();
    private final Properties settings = new Properties();
    private final ConnectDevices devices = new ConnectDevices(settings);
    private final Map<String, JSONArray> detections = new HashMap<>();
    private volatile JSONObject newDeviceNotification;

    private CloudServer(HttpServer server) throws IOException {
        this.server = server;
        try (InputStream in = CloudServer.class.getResourceAsStream("cloud_settings.txt")) {
            settings.load(in);
        }
        Properties file = new Properties();
        try (InputStream in = CloudServer.class.getResourceAsStream("new_device_notification.txt")) {
            file.load(in);
            newDeviceNotification = new JSONObject().put("id", Integer.parseInt(file.getProperty("id")))
                    .put("title", file.getProperty("title")).put("message", file.getProperty("message"))
                    .put("icon_res_name", file.getProperty("icon_res_name")).put("icon_res_def_type", file.getProperty("icon_res_def_type"))
                    .put("channel", new JSONObject().put("id", file.getProperty("channel.id")).put("name", file.getProperty("channel.name"))
                            .put("importance", Integer.parseInt(file.getProperty("channel.importance"))));
            for (String line : new String(CloudServer.class.getResourceAsStream("detections.txt").readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] f = line.split("\\|");
                if (line.startsWith("#") || f.length != 7) continue;
                detections.computeIfAbsent(f[0], k -> new JSONArray()).put(new JSONObject().put("event_id", f[1]).put("group_id", f[2])
                        .put("group_name", f[3]).put("name", f[4]).put("description", f[5]).put("priority", Integer.parseInt(f[6])));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Starts the server on this machine, at the host and port of the connect_server_url setting. */
    public static CloudServer start(Context context) throws IOException {
        URI uri = URI.create(context.getString(R.string.connect_server_url));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
        CloudServer cloud = new CloudServer(http);
        http.createContext("/support/contact", cloud::contact);
        http.createContext("/karma/events", cloud::events);
        http.createContext("/file/upload", cloud::upload);
        http.createContext("/connect/antitheft_mgmt", cloud::antitheft);
        http.createContext("/connect/overflow", cloud.breaches::handle);
        for (String path : BehaviourCloud.PATHS) {
            http.createContext(path, cloud.behaviour::handle);
        }
        http.createContext("/epaas/settings", cloud::settings);
        http.createContext("/falx/cache_logs", cloud::takeCacheLogs);
        http.createContext("/websecurity/threats", cloud::takeThreats);
        http.createContext("/lambada-fg-stats", cloud::takeForegroundStats);
        for (String path : ConnectDevices.PATHS) {
            http.createContext(path, cloud.devices::handle);
        }
        for (String path : new String[]{"/connect/subscription", "/connect/subscription_trial", "/connect/subscriptions_google"}) {
            http.createContext(path, CloudServer::refuseSubscription);
        }
        http.createContext("/connect/ping", exchange -> answer(exchange, 200, "{\"result\":{\"result\":\"OK\"}}"));
        http.createContext("/connect/default_app_settings", cloud::defaults);
        http.createContext("/android-sdk/config", exchange -> answer(exchange, 200, cloud.settings.getProperty("dispatch")));
        http.createContext("/rca/api/v1/detection", cloud::explain);
        http.start();
        return cloud;
    }

    /** The contact messages taken so far, in order. */
    public List<JSONObject> messages() {
        return new ArrayList<>(messages);
    }

    /** The event batches taken so far (the events each one kept), in order. */
    public List<JSONArray> batches() {
        return new ArrayList<>(batches);
    }

    /** The names of the files uploaded so far; a file's file_uid is its place in this list. */
    public List<String> files() {
        return new ArrayList<>(files);
    }

    /** The photo details taken so far (send_pic_info params), in order. */
    public List<JSONObject> pictures() {
        return new ArrayList<>(pictures);
    }

    /** The requests the behaviour engine's cloud took so far (lambada*), in order. */
    public List<JSONObject> behaviourRequests() {
        return new ArrayList<>(behaviour.requests);
    }

    /** The apps of the cache-hit logs taken so far, in order. */
    public List<JSONObject> cacheLogs() {
        return new ArrayList<>(cacheLogs);
    }

    /** The blocked URLs taken so far, in order. */
    public List<JSONObject> threats() {
        return new ArrayList<>(threats);
    }

    /** The foreground statistics reports taken so far, in order. */
    public List<JSONObject> foregroundStats() {
        return new ArrayList<>(foregroundStats);
    }

    /** The breach server's validation code last made for the e-mail of the client; null when none is pending. */
    public String codeFor(String token, String email) {
        return breaches.codeFor(token, email);
    }

    /** Replaces the new-device notification settings (none: null), as the account's administrator would. */
    public void setNewDeviceNotification(JSONObject settings) {
        newDeviceNotification = settings;
    }

    /** Stops the server; what it kept goes with it. */
    public void stop() {
        server.stop(0);
    }

    private void contact(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 200, "text/html", FORM);
            return;
        }
        JSONObject answer = new JSONObject();
        int status;
        try {
            JSONObject body = read(exchange);
            if (body.optString("message").trim().isEmpty()) {
                status = 400;
                answer.put("error", new JSONObject().put("code", 400).put("message", "the message is empty"));
            } else {
                messages.add(body);
                status = 200;
                answer.put("result", new JSONObject().put("ticket", messages.size()));
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        answer(exchange, status, answer.toString());
    }

    private void events(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            JSONObject body = read(exchange);
            JSONArray events = body.getJSONObject("params").getJSONArray("events");
            JSONArray kept = new JSONArray();
            JSONArray failed = new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (event.optString("name").isEmpty()) {
                    failed.put(new JSONObject().put("event", event).put("error", "no name"));
                } else {
                    kept.put(event);
                }
            }
            batches.add(kept);
            answer.put("id", body.optInt("id")).put("total", String.valueOf(kept.length()));
            if (failed.length() > 0) {
                answer.put("error", new JSONObject().put("data", new JSONObject().put("events_error", failed)
                        .put("events_ok", new JSONObject().put("total", kept.length()))));
            }
        } catch (JSONException e) {
            status = 400;
        }
        answer(exchange, status, answer.toString());
    }

    private void upload(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher file = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"").matcher(body);
        if (!file.find()) {
            answer(exchange, 400, "{}");
            return;
        }
        files.add(file.group(1));
        answer(exchange, 200, "{\"file_uid\":\"" + files.size() + "\"}");
    }

    private void antitheft(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = read(exchange);
            JSONObject params = body.optJSONObject("params");
            if (!"send_pic_info".equals(body.optString("method")) || params == null) {
                devices.call(exchange, body);
                return;
            }
            int uid = params.optInt("katastif_id");
            boolean taken = uid > 0 && uid <= files.size() && params.optJSONObject("connect_source") != null;
            if (taken) {
                pictures.add(params);
            }
            answer.put("id", body.optInt("id")).put("status", taken ? 0 : 1);
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
            return;
        }
        answer(exchange, 200, answer.toString());
    }

    private void settings(HttpExchange exchange) throws IOException {
        JSONObject result = new JSONObject();
        try {
            if (!"get_settings".equals(read(exchange).optString("method"))) {
                answer(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"unknown method\"}}");
                return;
            }
            JSONObject settings = newDeviceNotification;
            if (settings != null) result.put("new_device_notification", settings);
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
            return;
        }
        answer(exchange, 200, "{\"result\":" + result + "}");
    }

    private void takeCacheLogs(HttpExchange exchange) throws IOException {
        try {
            JSONArray apps = read(exchange).getJSONArray("s");
            for (int i = 0; i < apps.length(); i++) cacheLogs.add(apps.getJSONObject(i));
        } catch (JSONException | IOException e) {
            answer(exchange, 400, "{}");
            return;
        }
        answer(exchange, 200, "{}");
    }

    private void takeThreats(HttpExchange exchange) throws IOException {
        try {
            JSONArray urls = read(exchange).getJSONArray("threats");
            for (int i = 0; i < urls.length(); i++) {
                if (urls.getJSONObject(i).optString("object").isEmpty()) throw new JSONException("no object");
            }
            for (int i = 0; i < urls.length(); i++) threats.add(urls.getJSONObject(i));
            answer(exchange, 200, new JSONObject().put("stored", urls.length()).toString());
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
        }
    }

    private void takeForegroundStats(HttpExchange exchange) throws IOException {
        try {
            JSONObject report = read(exchange);
            if (!report.has("type") || report.optJSONObject("stat") == null) throw new JSONException("no report");
            foregroundStats.add(report);
            answer(exchange, 200, "{}");
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
        }
    }

    private static void refuseSubscription(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = read(exchange);
            JSONObject refused = new JSONObject().put("status", 1).put("reason", "NO_SUBSCRIPTION");
            answer(exchange, 200, new JSONObject().put("id", request.opt("id")).put("result", refused).toString());
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
        }
    }

    private void defaults(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = read(exchange);
            JSONObject params = request.optJSONObject("params");
            String found = settings.getProperty("default_app_settings." + (params != null ? params.optString("app_id") : ""));
            if (found == null) {
                answer(exchange, 404, rpcError(request, 404, "unknown app"));
            } else {
                answer(exchange, 200, new JSONObject().put("id", request.opt("id")).put("result", new JSONObject(found)).toString());
            }
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
        }
    }

    private void explain(HttpExchange exchange) throws IOException {
        try {
            JSONArray names = read(exchange).getJSONArray("detections");
            JSONArray answer = new JSONArray();
            for (int i = 0; i < names.length(); i++) {
                JSONArray events = detections.get(names.getString(i));
                if (events != null) answer.put(new JSONObject().put("_id", names.getString(i)).put("events", events));
            }
            answer(exchange, 200, answer.toString());
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
        }
    }

    /** A JSON-RPC error answer to the request. */
    static String rpcError(JSONObject request, int code, String message) throws JSONException {
        return new JSONObject().put("id", request.opt("id")).put("error", new JSONObject().put("code", code).put("message", message)).toString();
    }

    /** A request's JSON body, gzipped where its header or its content type says so. */
    static JSONObject read(HttpExchange exchange) throws IOException, JSONException {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                || "application/gzip".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            body = new GZIPInputStream(body);
        }
        return new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, "application/json", body);
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
