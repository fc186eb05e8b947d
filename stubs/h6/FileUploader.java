// Stand-in for the connect SDK's file upload client (the vendor's file store). It uploads for
// real, with OkHttp, as multipart/form-data to <connect_server_url>file/upload (the string
// resource points at this machine, e.g. http://localhost:8080/), with the file type and the
// connect source that identifies the user. With no server there, it answers a negative status
// code and no body.
package h6;

import android.content.Context;

import com.lantavia.security.BDApplication;
import com.ssd.android.vipre.R;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import api.ApiResponse;
import api.ConnectApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class FileUploader {
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private FileUploader() {
    }

    /** Uploads the file as the given type; the answer's JSON holds the stored file's "file_uid". */
    public static ApiResponse upload(String type, File file, JSONObject connectSource) {
        Context context = BDApplication.instance;
        if (context == null || file == null || !file.exists()) {
            return new ApiResponse(ConnectApi.NO_ANSWER, null);
        }
        String base = context.getString(R.string.connect_server_url);
        String url = (base.endsWith("/") ? base : base + "/") + "file/upload";
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, OCTET_STREAM));
        if (connectSource != null) {
            body.addFormDataPart("connect_source", connectSource.toString());
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body.build())
                .header("User-Agent", ConnectApi.getUserAgent())
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            return new ApiResponse(response.code(), responseBody != null ? responseBody.string() : null);
        } catch (IOException | RuntimeException e) {
            return new ApiResponse(ConnectApi.NO_ANSWER, null);
        }
    }
}
