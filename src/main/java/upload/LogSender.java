package upload;

import android.content.Context;

import com.bd.android.shared.AppLog;
import com.ssd.android.vipre.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import api.ConnectApi;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts gzipped log parts to the log endpoint of the server named by connect_server_url.
 */
public final class LogSender {
    private static final MediaType GZIP = MediaType.get("application/gzip");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private LogSender() {
    }

    /** Path of the cache-log upload on the connect server. */
    public static String endpoint() {
        return "falx/cache_logs";
    }

    /** The install's identifier, which the server keys the uploads of this device by. */
    public static String authToken(Context context) {
        return AppLog.getUserIdentifier(context, false);
    }

    /**
     * Posts each part in turn, as its own request; stops at the first answer that is not 200 and
     * returns it. No answer at all gives ConnectApi.NO_ANSWER.
     */
    public static UploadResponse send(Context context, byte[][] parts, byte[] endpoint, String token) {
        String base = context.getString(R.string.connect_server_url);
        String path = new String(endpoint, StandardCharsets.UTF_8);
        String url = (base.endsWith("/") ? base : base + "/") + (path.startsWith("/") ? path.substring(1) : path);
        UploadResponse last = new UploadResponse(200, null);
        for (byte[] part : parts) {
            Request.Builder request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(part, GZIP))
                    .header("User-Agent", ConnectApi.getUserAgent());
            if (token != null) {
                request.header("Authorization", "Bearer " + token);
            }
            try (Response response = client.newCall(request.build()).execute()) {
                String message = response.message();
                last = new UploadResponse(response.code(), message.isEmpty() ? null : message);
            } catch (IOException | RuntimeException e) {
                return new UploadResponse(ConnectApi.NO_ANSWER, e.toString());
            }
            if (last.code != 200) {
                return last;
            }
        }
        return last;
    }
}
