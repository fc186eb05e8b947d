package reporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps the protection status line StatusReporter builds ("at=..,al=..,ws=..,lm=..,tw=..") with the
 * time it was reported, in the "status_report" preferences, and logs it.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";
    private static final String PREFS = "status_report";

    private static EventReporter instance;

    private final SharedPreferences prefs;

    private EventReporter(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void sendStatus(String status) {
        Log.d(TAG, "status: " + status);
        prefs.edit().putString("status", status).putLong("time", System.currentTimeMillis()).apply();
    }
}
