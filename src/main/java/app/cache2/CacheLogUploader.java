/*
 * Uploads the logs rows recorded by CacheStore and then deletes them locally. uploadPendingLogs
 * reads every log row ordered by time and splits the rows into batches of up to 2000. For each
 * batch, uploadLogs builds a JSON request that groups entries by md5, gzips it, and sends it with
 * LogSender. After a 200 response, rows up to the batch's newest timestamp are deleted; any other
 * code throws and stops the remaining batches.
 */
package app.cache2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bd.android.shared.AppLog;

import upload.GzipCompressor;
import upload.LogSender;
import upload.UploadResponse;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheLogUploader {
    private final Context context;
    private final CacheStore store;
    private final String featureVersion;

    public CacheLogUploader(final Context context, final String featureVersion) {
        this.store = new CacheStore(context);
        this.featureVersion = featureVersion;
        this.context = context;
    }

    /**
     * Serializes one log row. The md5 and package are written once per group by uploadLogs, not
     * here.
     */
    private static JSONObject scanToJson(final CacheStore.LogEntry log) throws JSONException {
        JSONObject jsonScan = new JSONObject();
        jsonScan.put("t", log.timestamp);
        jsonScan.put("c", log.category);
        jsonScan.put("m", log.message);
        return jsonScan;
    }

    /**
     * Lists every ABI the device reports, in the order Build gives them.
     */
    private static JSONArray getSupportedAbis() {
        JSONArray abis = new JSONArray();
        for (String abi : Build.SUPPORTED_ABIS) {
            abis.put(abi);
        }
        return abis;
    }

    private void uploadLogs(final List<? extends CacheStore.LogEntry> logs) throws JSONException {
        JSONObject request = new JSONObject();
        // The device id is lowercased with a fixed English locale so the result does not depend on
        // the user's locale; a null id leaves the key out.
        String deviceId = AppLog.getDeviceId(this.context, true);
        if (deviceId != null) {
            request.put("d", deviceId.toLowerCase(Locale.ENGLISH));
        }
        request.put("a", getSupportedAbis());
        if (!TextUtils.isEmpty(this.featureVersion)) {
            request.put("fv", this.featureVersion);
        }

        // Groups entries by md5. For example, three rows for hash X and one for Y become two
        // objects: X with three scans and Y with one.
        HashMap<String, JSONObject> jsonApps = new HashMap<>();

        // Tracks the newest timestamp in the batch, which is used as the deletion cutoff after a
        // successful upload.
        long max_timestamp = 0;
        for (CacheStore.LogEntry log : logs) {
            max_timestamp = Math.max(max_timestamp, log.timestamp);

            JSONObject jsonApp = jsonApps.get(log.md5);
            if (jsonApp == null) {
                jsonApp = new JSONObject();
                jsonApp.put("m", log.md5);
                jsonApp.put("p", log.packageName);
                jsonApp.put("scans", new JSONArray());
                jsonApps.put(log.md5, jsonApp);
            }
            jsonApp.getJSONArray("scans").put(scanToJson(log));
        }

        // HashMap iteration order is unspecified, so the grouped objects appear in no fixed order.
        request.put("s", new JSONArray(jsonApps.values()));
        byte[] compressedLogs = GzipCompressor.compress(request.toString().getBytes(StandardCharsets.UTF_8));
        final UploadResponse response = LogSender.send(this.context, new byte[][]{compressedLogs}, LogSender.endpoint().getBytes(), LogSender.authToken(this.context));
        // Any code other than 200 counts as failure. A missing message is replaced by the code so
        // the exception text always carries a reason.
        if (response.code != 200) {
            if (response.message == null) {
                response.message = "http code " + response.code;
            }
            throw new RuntimeException("local cache logs upload error: " + response.message);
        }

        // uploaded logs are removed from the local store
        this.store.deleteLogsBefore(max_timestamp);
    }

    public int uploadPendingLogs() {
        // Locks on the class so that two uploader instances in one process cannot upload at the
        // same time.
        synchronized (CacheLogUploader.class) {
            try {
                List<CacheStore.LogEntry> pending = store.getLogs();

                // For example, 4500 pending rows give the batches 0–1999, 2000–3999 and 4000–4499.
                final int SEGMENT_SIZE = 2000;
                for (int i = 0; i < pending.size(); i += SEGMENT_SIZE) {
                    uploadLogs(pending.subList(i, Math.min(pending.size(), i + SEGMENT_SIZE)));
                }

                // This line is reached only if every batch succeeded, so it equals the number of
                // rows uploaded.
                return pending.size();
            } catch (JSONException e) {
                // JSONException is checked, so it is wrapped to keep it out of the method
                // signature.
                throw new RuntimeException("json?", e);
            }
        }
    }
}
