package analytics;

import android.content.Context;
import android.os.SystemClock;

/**
 * Analytics of a screen of the app: its events, and how long it stays in front (from resume to
 * pause).
 */
public final class Analytics {
    private static String screen;
    private static long resumedAt;

    private Analytics() {
    }

    public static void trackEvent(String feature, String subfeature) {
        com.lantavia.security.ec.Analytics.trackEvent(feature, subfeature);
    }

    public static synchronized void resume(Context context) {
        screen = context.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
        com.lantavia.security.ec.Analytics.getInstance().trackScreenEntry("app", screen, null);
    }

    public static synchronized void pause() {
        if (screen != null) {
            long seconds = (SystemClock.elapsedRealtime() - resumedAt) / 1000;
            com.lantavia.security.ec.Analytics.getInstance().trackScreenExit("app", screen, null, seconds, null);
            screen = null;
        }
    }
}
