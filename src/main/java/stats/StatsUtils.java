package stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantavia.security.BDApplication;

import java.net.URL;

import notifications.NotificationSettings;
import reports.LogEntry;

/**
 * Web protection statistics: the activity log entries it posts and the count of URLs checked per
 * category (-1 for URLs that could not be checked).
 */
public final class StatsUtils {
    private StatsUtils() {
    }

    public static void postLogEntry(LogEntry entry) {
        NotificationSettings.post(entry);
    }

    public static void onURLAccess(URL url, int category) {
        SharedPreferences prefs = BDApplication.instance.getSharedPreferences("web_stats", Context.MODE_PRIVATE);
        String key = "urls_" + category;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
