package tracking;

import android.app.Activity;

import com.lantavia.security.ec.Analytics;

/**
 * Reports which screen the user is on as analytics screen views. The screen is a feature name
 * and an optional sub screen, for example "accountprivacy" / "leakdetails".
 */
public final class ScreenTracker {
    private static String currentFeature;
    private static String currentSubScreen;
    private static boolean paused;
    private static boolean viewPending;

    private ScreenTracker() {
    }

    /**
     * Makes the screen current and reports a view of it at once.
     */
    public static synchronized void trackScreen(String feature, String subScreen) {
        setCurrentScreen(feature, subScreen);
        viewPending = false;
        Analytics.getInstance().trackScreen(feature, subScreen, null);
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
     * back from a pause.
     */
    public static synchronized void onScreenResumed(Activity activity) {
        boolean report = paused || viewPending;
        paused = false;
        viewPending = false;
        if (currentFeature != null && report) {
            Analytics.getInstance().trackScreen(currentFeature, currentSubScreen, null);
        }
    }
}
