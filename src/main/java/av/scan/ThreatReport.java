/*
 * Holds the scan result for one package, filled through setters, and prints itself as a JSON
 * object. toString writes the package, threat name and result, plus extra when it is non-null;
 * label and note are never written. A JSONException while building is ignored, so the output keeps
 * whatever keys were put before it.
 */
package av.scan;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatReport implements Serializable {
    public static final ThreatReport.Companion companion = new ThreatReport.Companion();
    private String label;
    /**
     * Starts as an empty string, while the other fields start null.
     */
    private String note = "";
    private String packageName;
    private ScanStatus result;
    private String threatName;
    private String extra;

    @Override
    public String toString() {
        final JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key instead of storing it, so unset
            // fields simply do not appear in the output.
            json.put("package", packageName);
            json.put("threatname", threatName);
            json.put("result", result);
            json.putOpt("", extra);
        }
        catch(JSONException ignored) {
        }

        String jsonString = json.toString();
        return jsonString;
    }

    public final ScanStatus getResult() {
        return result;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getLabel() {
        return label;
    }

    public final String getThreatName() {
        return threatName;
    }

    public final void setExtra(String value) {
        extra = value;
    }

    public final void setResult(ScanStatus value) {
        result = value;
    }

    public final void setPackageName(String value) {
        packageName = value;
    }

    public final void setLabel(String value) {
        label = value;
    }

    public final void setThreatName(String value) {
        threatName = value;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
