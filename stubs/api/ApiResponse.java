// Stand-in for the connect SDK's response type: the HTTP status and body of one call to the
// vendor's connect servers. JSON-RPC answers carry "result" (or "error"); other answers are plain
// JSON or text.
package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    private final int statusCode;
    private final String body;
    private final JSONObject json;
    private final JSONObject error;

    public ApiResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
        JSONObject parsed = null;
        if (body != null) {
            try {
                parsed = new JSONObject(body);
            } catch (JSONException ignored) {
                // not a JSON object
            }
        }
        JSONObject result = parsed;
        JSONObject err = null;
        if (parsed != null && (parsed.has("result") || parsed.has("error"))) {
            result = parsed.optJSONObject("result");
            err = parsed.optJSONObject("error");
        }
        this.json = result;
        this.error = err;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatus() {
        return statusCode;
    }

    /** Code of a JSON-RPC error answer; the HTTP status when there is none. */
    public int getErrorCode() {
        return error != null ? error.optInt("code", statusCode) : statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    /** The result object of the answer; null when the body holds none. */
    public JSONObject getJson() {
        return json;
    }

    public JSONObject getJsonBody() {
        return json;
    }

    public JSONObject getJsonResponse() {
        return json;
    }

    public JSONObject getBody() {
        return json;
    }

    public JSONObject getResultJson() {
        return json;
    }

    /** The body parsed as a JSON array; null when it is not one. */
    public JSONArray getJsonArrayResponse() {
        if (body == null) {
            return null;
        }
        try {
            return new JSONArray(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The error object of a JSON-RPC answer; null when there is none. */
    public JSONObject getError() {
        return error;
    }

    public String getResponseBody() {
        return body;
    }

    public String getPlainTextResponse() {
        return body != null ? body : "";
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + statusCode + ", body=" + body + "}";
    }
}
