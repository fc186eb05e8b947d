// Stand-in for the vendor's support site, its analytics (karma) endpoint, its file store and the
// anti-theft photo details endpoint, run on this machine at
// the address of the string setting connect_server_url. GET support/contact serves the contact form
// (a page that hands the user's address and message to the app's "ContactSupport" script
// interface); POST support/contact takes a message: an empty one is refused (JSON-RPC error), any
// other is kept and answered with its ticket number. POST karma/events takes a batch of events
// (params.events): each event with a name is kept, the others are listed back as failed.
// POST file/upload takes one file (multipart "file") and answers its file_uid; POST
// connect/antitheft_mgmt "send_pic_info" takes a photo's details (status 0) only for a file_uid it
// gave (katastif_id) and a signed-in user's connect source, else answers status 1; it takes no
// other method.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudServer {

    private static final String FORM = "<html><body><form onsubmit=\"ContactSupport.send(email.value, message.value); return false;\">"
            + "<input name=\"email\" type=\"email\"><textarea name=\"message\"></textarea>"
            + "<button type=\"submit\">Send</button></form></body></html>";

    private final HttpServer server;
    private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONArray> batches = Collections.synchronizedList(new ArrayList<>());
    private final List<String> files = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> pictures = Collections.synchronizedList(new ArrayList<>());

    private CloudServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the host and port of baseUrl (the connect_server_url setting). */
    public static CloudServer start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        CloudServer cloud = new CloudServer(http);
        http.createContext("/support/contact", cloud::contact);
        http.createContext("/karma/events", cloud::events);
        http.createContext("/file/upload", cloud::upload);
        http.createContext("/connect/antitheft_mgmt", cloud::antitheft);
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
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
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
        answer(exchange, status, "application/json", answer.toString());
    }

    private void events(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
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
        answer(exchange, status, "application/json", answer.toString());
    }

    private void upload(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher file = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"").matcher(body);
        if (!file.find()) {
            answer(exchange, 400, "application/json", "{}");
            return;
        }
        files.add(file.group(1));
        answer(exchange, 200, "application/json", "{\"file_uid\":\"" + files.size() + "\"}");
    }

    private void antitheft(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject params = body.optJSONObject("params");
            if (!"send_pic_info".equals(body.optString("method")) || params == null) {
                answer(exchange, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"unknown method\"}}");
                return;
            }
            int uid = params.optInt("katastif_id");
            boolean taken = uid > 0 && uid <= files.size() && params.optJSONObject("connect_source") != null;
            if (taken) {
                pictures.add(params);
            }
            answer.put("id", body.optInt("id")).put("status", taken ? 0 : 1);
        } catch (JSONException e) {
            answer(exchange, 400, "application/json", "{}");
            return;
        }
        answer(exchange, 200, "application/json", answer.toString());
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
