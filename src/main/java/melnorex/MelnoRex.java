/*
 * Sends JSON requests over OkHttp with failover across servers, keeping one instance per base URL.
 * request tries the base URL first. When shuffling is on, the stored servers follow in shuffled
 * order, up to three servers in all with two attempts each, and the first non-null parsed response
 * is returned. With shuffling on, refreshConfig first fetches a config from the base URL at most
 * once per benchmark interval. It keeps the interval, server list and refresh time in shared
 * preferences. sendRequest builds headers, optionally gzips the body and turns most failures into
 * null.
 */
package melnorex;

import com.lantavia.lambada.shared.cloudcom.InternetConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bd.android.shared.AppLog;
import com.lantavia.lambada.shared.context.AppContext;
import api.ConnectApi;
import error.reporting.ExceptionReporter;
import logging.Log2;
import time.Clock;

public class MelnoRex {

    private static final String TAG = Log2.tag(MelnoRex.class);

    private static final String PRF_STORE_NAME = "LAMBADA_CLOUD_COMM";

    private static final HashMap<String, MelnoRex> instances = new HashMap<String, MelnoRex>();

    /*
     * Minimum time between dispatch server refresh (in seconds)
     */
    private static final long DEFAULT_BENCHMARK_INTERVAL = 2 * 60 * 60; // 2 hours

    /**
     * Alternate server URLs, normalized and deduplicated; loaded from preferences at construction
     * and replaced as a whole by refreshConfig.
     */
    private final List<String> servers;
    private final String baseUrl;
    private final OkHttpClient httpClient;
    private final boolean shuffleServers;
    private final AppContext context;

    /**
     * The gzip stream must be closed before toByteArray so its final block and trailer are written
     * into the buffer.
     */
    private static byte[] gzip(byte[] content) throws IOException {
        ByteArrayOutputStream obj = new ByteArrayOutputStream(content.length);
        GZIPOutputStream gzip = new GZIPOutputStream(obj);
        gzip.write(content);
        gzip.close();
        byte[] gzipData = obj.toByteArray();
        obj.close();

        return gzipData;
    }

    /**
     * Joins with one slash and drops one trailing slash: ("h/", "/v1/") gives "h/v1" and ("h",
     * "v1") gives "h/v1". A null or empty url returns baseUrl unchanged.
     */
    private static String joinUrl(String baseUrl, String url) {
        String result = baseUrl;
        if (url != null && !url.isEmpty()) {
            if (baseUrl.endsWith("/")) {
                result = baseUrl + (url.startsWith("/") ? url.substring(1) : url);
            } else {
                result = baseUrl + (url.startsWith("/") ? url : ("/" + url));
            }
            if (result.endsWith("/")) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    /**
     * Seconds between config refreshes: 7200 (two hours) until a config response stores another
     * value.
     */
    private long getBenchmarkInterval() {
        return context.getSharedPreferences(PRF_STORE_NAME).getLong("dispatch_benchmark_interval_time", DEFAULT_BENCHMARK_INTERVAL);
    }

    /**
     * Returns the cached instance for baseUrl, creating it on first use; later calls with the same
     * baseUrl ignore their context and shuffleServers arguments.
     */
    public static synchronized MelnoRex getInstance(AppContext context, String baseUrl, boolean shuffleServers) {

        if (instances.get(baseUrl) == null) {
            instances.put(baseUrl, new MelnoRex(context, baseUrl, shuffleServers));
        }
        return instances.get(baseUrl);
    }

    private long getLastRefreshTime() {
        return context.getSharedPreferences(PRF_STORE_NAME).getLong("dispatch_last_refresh_time", 0);
    }

    /**
     * Throws NullPointerException while ConnectApi has no client id; callers treat that as the
     * not-ready signal.
     */
    private String getClientId() throws NullPointerException {
        String clientIdToUse = ConnectApi.getClientId();
        if (clientIdToUse == null) {
            throw new NullPointerException("BdMelnoRex not initialized");
        }
        return clientIdToUse;
    }

    private MelnoRex(AppContext context, String baseUrl, boolean shuffleServers) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.shuffleServers = shuffleServers;
        this.httpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

        // A missing client id is only reported, so construction still succeeds; sendRequest then
        // returns null without a network call until an id exists.
        try {
            getClientId();
        } catch (NullPointerException npEx) {
            ExceptionReporter.report(npEx);
        }

        this.servers = Collections.synchronizedList(new ArrayList<>(loadServers()));
    }

    private JSONObject sendRequest(String baseUrl, String subPath, byte[] actionPacket, boolean compress, int retry)
            throws InternetConnectionException {

        String clientId;
        try {
            clientId = getClientId();
        } catch (NullPointerException npEx) {
            return null;
        }

        boolean isConnected = true;

        // If the connectivity check throws NullPointerException, the request proceeds as if
        // connected.
        try {
            isConnected = AppLog.isInternetAvailable(context);
        } catch (NullPointerException npEx) {
            // connectivity unknown, assume connected
        }

        if (!isConnected) {
            throw new InternetConnectionException();
        }

        // HttpUrl.get throws IllegalArgumentException when the joined string is not a valid http
        // or https URL; it is not caught here.
        HttpUrl url = HttpUrl.get(joinUrl(baseUrl, subPath));
        Request.Builder requestBuilder = new Request.Builder().url(url)
                .addHeader("Content-type", "application/json")
                .addHeader("X-Nimbus-ClientId", clientId)
                .addHeader("X-Nimbus-UUID", ConnectApi.getUuid())
                .addHeader("User-Agent", ConnectApi.getUserAgent());

        // The first attempt (retry 0) carries no retry header; later attempts send their running
        // count.
        if (retry > 0) {
            requestBuilder.addHeader("x-scan-retry", Integer.toString(retry));
        }

        if (actionPacket != null) {
            if (compress) {
                // If compression fails, actionPacket keeps its original bytes and no
                // Content-Encoding header is added, so the data goes out uncompressed.
                try {
                    actionPacket = gzip(actionPacket);
                    requestBuilder.addHeader("Content-Encoding", "gzip");
                } catch (IOException ex) {
                    Log2.error(TAG, "Failed to compress request data.");
                }
            }
            requestBuilder.post(RequestBody.create(actionPacket, MediaType.get("application/json; charset=utf-8")));
        } else {
            requestBuilder.get();
        }
        Request request = requestBuilder.build();

        // try-with-resources closes the response. A non-2xx status, or a successful response
        // without a body, falls through to return null.
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String bodyStr = body.string();
                    return new JSONObject(bodyStr);
                }
            } else {
                Log2.error(TAG, "Request failed with status code:" + response.code());
            }
        } catch (SocketTimeoutException | UnknownHostException ex) {
            // server unreachable, the caller may try another one
        } catch (IOException ex) {
            // SocketTimeoutException and UnknownHostException are IOExceptions, so they must be
            // caught before this clause; they are dropped silently and only other IOExceptions are
            // reported.
            ExceptionReporter.report(ex);
        } catch (JSONException ex) {
            // malformed response body
        }

        return null;
    }

    private void setBenchmarkInterval(long interval) {
        context.getSharedPreferences(PRF_STORE_NAME).edit().putLong("dispatch_benchmark_interval_time", interval).apply();
    }

    private void setLastRefreshTime(long time) {
        context.getSharedPreferences(PRF_STORE_NAME).edit().putLong("dispatch_last_refresh_time", time).apply();
    }

    private String normalizeServer(String server)
    {

        if (server == null || server.isEmpty()) {
            return baseUrl;
        }

        if(!server.startsWith("http")) {
            server = "https://" + server;
        }

        if(server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }

        return server;
    }

    /**
     * Synchronized so concurrent callers check and refresh one at a time. Example: a refresh 3000
     * seconds ago with interval 7200 returns at once, and Math.abs makes a clock set back by 3000
     * seconds count the same.
     */
    protected synchronized void refreshConfig() throws InternetConnectionException
    {
        //Refresh the server list at most once per benchmark interval (in seconds)
        if (Math.abs(Clock.currentTimeMillis() - getLastRefreshTime()) / 1000 < getBenchmarkInterval()) {
            return;
        }

        // Fetched from baseUrl alone in a single attempt, without failover.
        final JSONObject bdncResponse = get(baseUrl, "android-sdk/config");
        // The refresh time is left unchanged here, so the next request tries again.
        if (bdncResponse == null) {
            Log2.error(TAG, "bdnc query failed");
            return;
        }

        try {
            // The interval is stored before the server list is read, so a missing or bad list
            // still leaves the new interval in place.
            int newBenchmarkInterval = bdncResponse.getInt("benchmarkInterval");
            Log2.debug(TAG," benchmarkInterval = " + newBenchmarkInterval);
            setBenchmarkInterval(newBenchmarkInterval);

            JSONArray serverList = bdncResponse.getJSONArray("servers");
            if (serverList != null) {
                Log2.debug(TAG,"Loading backup server list... ");
                Set<String> servers = new HashSet<>();
                for (int i = 0; i < serverList.length(); i++) {
                    final String server = normalizeServer(serverList.getString(i));
                    servers.add(server);
                    Log2.debug(TAG," server = " + server);
                }

                // Replacing under the list's lock keeps request's copy, which takes the same lock,
                // from seeing a half-replaced list.
                synchronized (this.servers) {
                    this.servers.clear();
                    this.servers.addAll(servers);
                    saveServers(servers);
                }
            }
        } catch (JSONException e) {
            Log2.error(TAG,"Failed to parse bdnc response. Will not refresh servers");
        }

        // Reached after a parse failure too, so a malformed config waits a full interval before
        // the next try.
        setLastRefreshTime(Clock.currentTimeMillis());
    }

    /**
     * Example: with shuffling off, only baseUrl is tried, twice, with retry 0 then 1. With
     * shuffling on and five stored servers, baseUrl plus two shuffled ones get up to six attempts
     * with retry 0 to 5.
     */
    public JSONObject request(String subPath, byte[] actionPacket, boolean compress)
            throws InternetConnectionException
    {
        if (shuffleServers) {
            refreshConfig();
        }

        List<String> orderedServers = new ArrayList<>();
        if (shuffleServers) {
            orderedServers = new ArrayList<>(servers);
            Collections.shuffle(orderedServers);
        }
        orderedServers.add(0, baseUrl);

        JSONObject response = null;

        /*
         * Try only the first few servers; the retry counter keeps growing across servers
         */
        List<String> server_subset = orderedServers.subList(0, Math.min(3, orderedServers.size()));

        int retry = 0;
        for (String server : server_subset) {
            // An InternetConnectionException from any attempt leaves request at once, with no
            // further servers tried.
            for (int i = 2; i > 0 && response == null; i--, retry++) {
                response = sendRequest(server, subPath, actionPacket, compress, retry);
            }

            if (response != null) {
                break;
            }
        }

        return response;
    }

    private Set<String> loadServers()
    {
        return new HashSet<>(context.getSharedPreferences(PRF_STORE_NAME).getStringSet("dispatch_server_list", Collections.emptySet()));
    }

    private void saveServers(Set<String> servers)
    {
        context.getSharedPreferences(PRF_STORE_NAME).edit().putStringSet("dispatch_server_list", servers).apply();
    }

    /**
     * Always gzips the body and goes through the failover path of request.
     */
    public JSONObject post(String subPath, byte[] actionPacket)
            throws InternetConnectionException {
        return request(subPath, actionPacket, true);
    }

    /**
     * Single attempt to the given base URL, with no config refresh, failover or retry header.
     */
    public JSONObject get(String baseUrl, String subPath)
            throws InternetConnectionException {
        return sendRequest(baseUrl, subPath, null, false, 0);
    }
}
