package notifications;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import com.lantavia.security.BDApplication;

import reports.LogEntry;

/**
 * Keeps the activity log shown in the reports (newest entries last, at most MAX_ENTRIES) and the
 * outcome of the last unlock attempt (1 success, 0 failure, -1 none); tells whether new reports are
 * notified.
 */
public final class NotificationSettings {
    private static final String PREFS = "activity_log";
    private static final String KEY_ENTRIES = "entries";
    private static final String KEY_UNLOCK_STATE = "unlock_state";
    private static final String KEY_UNLOCK_TIME = "unlock_state_time";
    private static final int MAX_ENTRIES = 100;

    private NotificationSettings() {
    }

    private static SharedPreferences prefs() {
        return BDApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Appends the entry; the oldest entries are dropped past MAX_ENTRIES.
     */
    public static synchronized void post(LogEntry entry) {
        JSONArray stored = readEntries();
        JSONArray kept = new JSONArray();
        int skip = Math.max(0, stored.length() + 1 - MAX_ENTRIES);
        for (int i = skip; i < stored.length(); i++) {
            kept.put(stored.opt(i));
        }
        try {
            JSONObject json = new JSONObject();
            json.put("data", entry.getData());
            json.put("timeStamp", entry.getTimeStamp());
            json.put("type", entry.getType());
            kept.put(json);
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(KEY_ENTRIES, kept.toString()).apply();
    }

    /**
     * The stored entries in the order they were posted, or null when there are none.
     */
    public static synchronized List<LogEntry> getLogEntries() {
        JSONArray stored = readEntries();
        if (stored.length() == 0) {
            return null;
        }
        List<LogEntry> entries = new ArrayList<>();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject json = stored.optJSONObject(i);
            if (json != null) {
                entries.add(new LogEntry(json.optString("data"), json.optString("timeStamp"), json.optInt("type")));
            }
        }
        return entries;
    }

    private static JSONArray readEntries() {
        String raw = prefs().getString(KEY_ENTRIES, null);
        if (raw == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(raw);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * True when new reports are notified, that is while the app may post notifications.
     */
    public static boolean areEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Records the outcome of an unlock attempt with the time it happened.
     */
    public static void update(int unlockState) {
        prefs().edit().putInt(KEY_UNLOCK_STATE, unlockState).putLong(KEY_UNLOCK_TIME, System.currentTimeMillis()).apply();
        if (unlockState >= 0) {
            app.ServiceLocator.getReports().recordUnlock(unlockState == 1);
        }
    }

    /** The PIN screen's name for update. */
    public static void updateUnlockState(int unlockState) {
        update(unlockState);
    }

    /**
     * Forgets the last unlock outcome.
     */
    public static void reset() {
        update(-1);
    }
}
