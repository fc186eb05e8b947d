/*
 * JSON object holding a copy of event details plus fixed start and end times, and a processed flag
 * that process sets.
 */
package json;

import app.expiry.ExpiringValue;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TimedJsonEvent extends JSONObject {
    private final long startTime;
    private final long endTime;
    private boolean processed = false;

    protected TimedJsonEvent(long startTime, long endTime, JSONObject eventDetails) throws JSONException {
        // Generate a deep clone of the object
        super(eventDetails.toString());

        this.startTime = startTime;
        this.endTime = endTime;
    }


    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isProcessed() {
        return processed;
    }

    void apply(ExpiringValue expiringValue) {
        // Recomputed on each call, so a later non-persistent value sets processed back to false.
        processed = expiringValue.isPersistent();
    }

    public void process(ExpiringValue expiringValue) {
        apply(expiringValue);
    }
}
