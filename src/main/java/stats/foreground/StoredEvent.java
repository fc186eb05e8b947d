package stats.foreground;

import org.json.JSONObject;

/**
 * One row read back from a local event store: its row key (as text, the form remove takes), the
 * stored JSON and the client version it was stored under.
 */
public class StoredEvent {
    public final String key;
    public final JSONObject data;
    public final int version;

    StoredEvent(String key, JSONObject data, int version) {
        this.key = key;
        this.data = data;
        this.version = version;
    }
}
