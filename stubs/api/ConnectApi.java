// Stand-in for the connect SDK's HTTP client of the vendor's "connect" cloud API. It sends the
// JSON-RPC requests for real, with OkHttp, to the server named by the string resource
// connect_server_url (this machine, e.g. http://localhost:8080/). With no server there, a call
// answers a negative status code and no body.
package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ssd.android.vipre.R;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectApi {

    /** Status of a call that got no HTTP answer (no server, no network, not initialised). */
    public static final int NO_ANSWER = -101;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final String PREFS = "connect_api";
    private static final String KEY_UUID = "uuid";
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private static volatile Context appContext;
    private static volatile String clientId;
    private static volatile String uuid;
    private static volatile OkHttpClient client;

    public interface Callback {
        void onResult(ApiResponse response);
    }

    public ConnectApi() {
    }

    /** Keeps the app context and client id; makes the install's UUID on first use. */
    public static synchronized void init(Context context, String nimbusClientId) {
        appContext = context.getApplicationContext();
        clientId = nimbusClientId;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UUID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, id).apply();
        }
        uuid = id;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getNimbusClientId() {
        return clientId;
    }

    public static String getUuid() {
        return uuid;
    }

    public static String getNimbusUUID() {
        return uuid;
    }

    public static String getNimbusId() {
        return uuid;
    }

    public static String getUserAgent() {
        Context ctx = appContext;
        String app = ctx != null ? ctx.getPackageName() : "app";
        return app + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    private static OkHttpClient client() {
        if (client == null) {
            synchronized (ConnectApi.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    private static String baseUrl() {
        Context ctx = appContext;
        if (ctx == null) return null;
        String url = ctx.getString(R.string.connect_server_url);
        return url.endsWith("/") ? url : url + "/";
    }

    /** JSON-RPC call of method at path; the connect source identifies the signed-in user. */
    public ApiResponse request(String path, String method, JSONObject params, JSONObject connectSource) {
        JSONObject rpc = new JSONObject();
        try {
            JSONObject p = new JSONObject();
            if (params != null) {
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String key = it.next();
                    p.put(key, params.get(key));
                }
            }
            if (connectSource != null) {
                p.put("connect_source", connectSource);
            }
            rpc.put("id", nextId.getAndIncrement());
            rpc.put("jsonrpc", "2.0");
            rpc.put("method", method);
            rpc.put("params", p);
        } catch (JSONException e) {
            return new ApiResponse(NO_ANSWER, null);
        }
        return post(path, rpc);
    }

    /** Same call, run on a background thread; the callback gets the answer there. */
    public void request(final String path, final String method, final JSONObject params,
                        final JSONObject connectSource, final Callback callback) {
        new Thread(() -> {
            ApiResponse response = request(path, method, params, connectSource);
            if (callback != null) callback.onResult(response);
        }, "ConnectApi").start();
    }

    public ApiResponse post(String path, String method, JSONObject params, JSONObject connectSource) {
        return request(path, method, params, connectSource);
    }

    /** Posts the JSON body as is to path. */
    public ApiResponse post(String path, JSONObject body) {
        String base = baseUrl();
        if (base == null) return new ApiResponse(NO_ANSWER, null);
        String url = base + (path.startsWith("/") ? path.substring(1) : path);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(body.toString(), JSON))
                .header("User-Agent", getUserAgent());
        if (clientId != null) builder.header("X-Nimbus-ClientId", clientId);
        if (uuid != null) builder.header("X-Nimbus-UUID", uuid);
        return execute(builder.build());
    }

    /** GET of a full URL with the given headers. */
    public ApiResponse get(String url, Map<String, String> headers) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).get();
        } catch (IllegalArgumentException e) {
            return new ApiResponse(NO_ANSWER, null);
        }
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        return execute(builder.build());
    }

    private static ApiResponse execute(Request request) {
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            return new ApiResponse(response.code(), body != null ? body.string() : null);
        } catch (IOException | RuntimeException e) {
            return new ApiResponse(NO_ANSWER, null);
        }
    }
}
