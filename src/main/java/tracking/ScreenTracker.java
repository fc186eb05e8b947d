package tracking;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lantavia.security.BDApplication;

/**
 * Reports which screen the user is on as analytics screen views. The screen is a feature name
 * and an optional sub screen, for example "accountprivacy" / "leakdetails".
 */
public final class ScreenTracker {
    private static final String TAG = "ScreenTracker";

    private static String currentFeature;
    private static String currentSubScreen;
    private static boolean paused;
    private static boolean viewPending;

    private ScreenTracker() {
    }

    private static String screenName(String feature, String subScreen) {
        return subScreen == null ? feature : feature + "_" + subScreen;
    }

    /**
     * Makes the screen current and reports a view of it at once.
     */
    public static synchronized void trackScreen(String feature, String subScreen) {
        setCurrentScreen(feature, subScreen);
        viewPending = false;
        log(screenName(feature, subScreen), null);
    }

    /**
     * Makes the screen current; its view is reported when the screen resumes.
     */
    public static synchronized void setCurrentScreen(String feature, String subScreen) {
        currentFeature = feature;
        currentSubScreen = subScreen;
        viewPending = true;
    }

    public static synchronized void onScreenPaused() {
        paused = true;
    }

    /**
     * Reports a view of the current screen when it was set but not reported yet, or when coming
     * back from a pause, with the hosting activity as screen class.
     */
    public static synchronized void onScreenResumed(Activity activity) {
        boolean report = paused || viewPending;
        paused = false;
        viewPending = false;
        if (currentFeature != null && report) {
            log(screenName(currentFeature, currentSubScreen), activity == null ? null : activity.getClass().getSimpleName());
        }
    }

    private static void log(String screenName, String screenClass) {
        if (BDApplication.instance == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        if (screenClass != null) {
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        }
        try {
            FirebaseAnalytics.getInstance(BDApplication.instance).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        } catch (RuntimeException e) {
            // Analytics must never break a screen; an unavailable backend only costs the event.
            Log.w(TAG, "screen view not logged: " + e.getMessage());
        }
    }
}
