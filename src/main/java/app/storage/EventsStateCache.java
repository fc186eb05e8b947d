/*
 * Singleton whose init opens a named SharedPreferences file from the given context and keeps it in
 * a static field shared by every caller.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public final class EventsStateCache {
    private static SharedPreferences prefs;
    public static final EventsStateCache INSTANCE = new EventsStateCache();

    public void init(Context ctx) {
        prefs = ctx.getSharedPreferences("karma.sdk.events.state.caching", 0);
    }

    private EventsStateCache() {
    }
}
