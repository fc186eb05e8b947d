/*
 * Sends issue lists to the connect issues-management endpoint under three commands: add, remove
 * and set_issues. Each public method first looks up the connect data stored for the app id given
 * at construction. Without that data the callback gets -110 and nothing is sent. Otherwise the
 * method wraps the issues in a JSON body under the key issues and passes it, with the callback, to
 * a new ConnectApi request. A JSON error while building the body reports -106 instead, and with a
 * null callback both failures pass silently.
 */
package app.issues;

import api.ApiResponse;
import api.ConnectApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bd.android.connect.login.ConnectLogin;

public final class IssueManager {

    public static final Companion DEFAULT = new Companion();
    private final String appId;

    public static final class Companion {
        private Companion() {
        }
    }

    public IssueManager(String mAppId) {
        this.appId = mAppId;
    }

    /**
     * Copies each Issue into a JSON object keyed like Issue's serialized fields, keeping list
     * order. A null params value leaves that key out, since org.json put drops null values. An
     * empty list yields an empty array.
     */
    private JSONArray buildIssuesArray(List<Issue> issues) throws JSONException {
        JSONArray issuesArray = new JSONArray();
        int size = issues.size();
        for (int i = 0; i < size; i++) {
            JSONObject jSONObject =  new JSONObject();
            jSONObject.put("issue_id", issues.get(i).getIssueId());
            jSONObject.put("fixable", issues.get(i).getFixable());
            jSONObject.put("severity", issues.get(i).getSeverity());
            jSONObject.put("params", issues.get(i).getParams());

            issuesArray.put(jSONObject);
        }
        return issuesArray;
    }

    public final void addIssues(List<Issue> issuesArray, ConnectApi.Callback callback) {
        JSONObject connectData = ConnectLogin.getConnectData(appId);
        if (connectData != null) {
            ConnectApi connectApi = new ConnectApi();
            JSONObject post_data = new JSONObject();
            try {
                post_data.put("issues", buildIssuesArray(issuesArray));
                connectApi.request("connect/issues_mgmt", "add", post_data, connectData, callback);
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onResult(new ApiResponse(-106, null));
                }
            }
        } else if (callback != null) {
            callback.onResult(new ApiResponse(-110, null));
        }
    }

    public final void removeIssues(List<Integer> issuesArray, ConnectApi.Callback callback) {
        JSONObject connectData = ConnectLogin.getConnectData(appId);
        if (connectData != null) {
            ConnectApi connectApi = new ConnectApi();
            JSONObject post_data = new JSONObject();
            try {
                // Removal sends only the ids, as a plain array of integers built straight from the
                // list, not full issue objects.
                post_data.put("issues", new JSONArray(issuesArray));
                connectApi.request("connect/issues_mgmt", "remove", post_data, connectData, callback);
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onResult(new ApiResponse(-106, null));
                }
            }
        } else if (callback != null) {
            callback.onResult(new ApiResponse(-110, null));
        }
    }

    public final void setIssues(List<Issue> issuesArray, ConnectApi.Callback callback) {
        JSONObject connectData = ConnectLogin.getConnectData(appId);
        if (connectData != null) {
            ConnectApi connectApi = new ConnectApi();
            JSONObject post_data = new JSONObject();
            try {
                post_data.put("issues", buildIssuesArray(issuesArray));
                // Uses the same body format as addIssues; only the command name differs.
                connectApi.request("connect/issues_mgmt", "set_issues", post_data, connectData, callback);
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onResult(new ApiResponse(-106, null));
                }
            }
        } else if (callback != null) {
            callback.onResult(new ApiResponse(-110, null));
        }
    }
}
