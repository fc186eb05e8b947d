package monitor;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.lantavia.lambada.shared.context.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Recent foreground apps, read from the system usage events of the last hour. Needs usage access;
 * without it the history is empty.
 */
public final class ForegroundTracker {
    private static final long HISTORY_MS = 60 * 60 * 1000L;
    private static ForegroundTracker instance;

    private ForegroundTracker() {
    }

    public static synchronized ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }

    /**
     * @return up to count distinct packages that came to the foreground, the most recent first
     */
    public JSONArray getLastForegroundPackages(int count) {
        JSONArray result = new JSONArray();
        UsageStatsManager usm = (UsageStatsManager) AppContext.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null || count <= 0) {
            return result;
        }
        long now = System.currentTimeMillis();
        UsageEvents events;
        try {
            events = usm.queryEvents(now - HISTORY_MS, now);
        } catch (SecurityException e) {
            return result;
        }
        if (events == null) {
            return result;
        }
        List<String> order = new ArrayList<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // MOVE_TO_FOREGROUND has the value of ACTIVITY_RESUMED, which replaced it.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                order.remove(event.getPackageName());
                order.add(event.getPackageName());
            }
        }
        for (int i = order.size() - 1; i >= 0 && result.length() < count; i--) {
            result.put(order.get(i));
        }
        return result;
    }
}
