// Stand-in for the vendor's threat telemetry upload (the cloud that collects blocked URLs): the
// threats are posted as JSON to <connect_server_url>websecurity/threats through the ConnectApi
// stand-in, on a background thread; a refused upload is dropped.
package upload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ConnectApi;

public final class ThreatUploader {
    private static final ThreatUploader instance = new ThreatUploader();

    private ThreatUploader() {
    }

    public static ThreatUploader getInstance() {
        return instance;
    }

    public void upload(JSONArray threats) {
        new Thread(() -> {
            try {
                new ConnectApi().post("websecurity/threats", new JSONObject().put("threats", threats));
            } catch (JSONException e) {
                // Not sent.
            }
        }, "ThreatUploader").start();
    }
}
