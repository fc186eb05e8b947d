/*
 * Holds one issue record: an identifier, a fixable value, a severity and a JSON array of
 * parameters. Its Gson names match the keys IssueManager writes when it builds request bodies.
 * Fields are set only through the constructor, and there are no setters.
 */
package app.issues;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;

public final class Issue {
    @SerializedName("severity")
    private int severity;

    @SerializedName("issue_id")
    private int issueId;

    @SerializedName("fixable")
    private int fixable;

    @SerializedName("params")
    private JSONArray params;

    public Issue(int issueId, int fixable, int severity, JSONArray params) {
        this.issueId = issueId;
        this.fixable = fixable;
        this.severity = severity;
        this.params = params;
    }

    public final int getFixable() {
        return this.fixable;
    }

    public final int getIssueId() {
        return this.issueId;
    }

    public final JSONArray getParams() {
        return this.params;
    }

    public final int getSeverity() {
        return this.severity;
    }
}
