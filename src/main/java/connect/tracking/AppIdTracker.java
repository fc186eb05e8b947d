package connect.tracking;

import android.content.Context;

import com.lantavia.security.BDApplication;

/**
 * Remembers the app id the connect ping is sent for, so the scheduled ping can use it after a
 * restart.
 */
public final class AppIdTracker {

    public static final AppIdTracker instance = new AppIdTracker();

    private static final String PREFS = "connect_ping";
    private static final String KEY_APP_ID = "app_id";

    private AppIdTracker() {
    }

    public void setAppId(String appId) {
        BDApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_APP_ID, appId).apply();
    }
}
