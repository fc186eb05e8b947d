package scanner.playstore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data for one detected app page. Fields stay null or zero until set.
 */
public class ScanReport {

    private String appLabel;

    private String dev;

    private String language;

    private long realTime;

    private long timestamp;

    /**
     * Writes all five fields under fixed keys, and JSONObject.put drops a key whose value is null.
     * JSONException is rethrown unchecked.
     */
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("appLabel", appLabel);
            obj.put("dev", dev);
            obj.put("language", language);
            obj.put("timestamp", timestamp);
            obj.put("realTime", realTime);

            return obj;
        } catch (JSONException e) {
            throw new IllegalStateException("invalid json??", e);
        }
    }

    public String getDev() {
        return dev;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getLanguage() {
        return language;
    }

    public long getRealTime() {
        return realTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public void setAppLabel(String appName) {
        this.appLabel = appName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRealTime(long realTime) {
        this.realTime = realTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
