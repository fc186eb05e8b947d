package app.lock.aggregator;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.lock.engine.api.ForegroundPackageListener;

/**
 * Finds the app in the foreground (the last one the system's usage events show coming to the
 * foreground; needs usage access) and tells the listener, on the main thread, each time it changes. While stopped, a change is
 * kept as pending and told at the next start.
 */
public class EventAggregator {
    private static final long POLL_MS = 500;
    /** How far back the last foreground event is looked for. */
    private static final long WINDOW_MS = 60_000;

    private final Context context;
    private final ForegroundPackageListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;
    private final Runnable deliver = this::deliver;
    private boolean started;
    private String pending;
    private String current;

    public EventAggregator(Context context, ForegroundPackageListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** The foreground package not told yet, or null. */
    public String getPending() {
        return pending;
    }

    /** Tells the package as the foreground one, at once if started, else at the next start. */
    public void schedule(String packageName) {
        pending = packageName;
        if (started) {
            handler.post(deliver);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (pending != null) {
            handler.post(deliver);
        }
        handler.post(poll);
    }

    /** The package in the foreground now is told again after the next start. */
    public void stop() {
        started = false;
        handler.removeCallbacks(poll);
        handler.removeCallbacks(deliver);
        if (pending == null) {
            pending = current;
        }
        current = null;
    }

    private void poll() {
        if (!started) {
            return;
        }
        long now = System.currentTimeMillis();
        String last = null;
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        try {
            UsageEvents events = usm == null ? null : usm.queryEvents(now - WINDOW_MS, now + 1);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    last = event.getPackageName();
                }
            }
        } catch (SecurityException ignored) {
            // no usage access: nothing is seen
        }
        if (last != null && !last.equals(current)) {
            schedule(last);
        }
        handler.postDelayed(poll, POLL_MS);
    }

    private void deliver() {
        String packageName = pending;
        if (!started || packageName == null) {
            return;
        }
        pending = null;
        current = packageName;
        listener.onForegroundPackageChanged2(packageName);
    }
}
