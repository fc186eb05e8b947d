package analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics of remote-config experiments: the experiment group this install is in is kept as
 * a Firebase Analytics user property, so reports can be split by group.
 */
public final class AnalyticsManager {

    private static final String EXPERIMENT_PROPERTY = "experiment";

    private static AnalyticsManager instance;

    private final Context context;

    private AnalyticsManager(Context context) {
        this.context = context;
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Records the experiment value; null or empty clears the property. */
    public void trackExperiment(String value) {
        FirebaseAnalytics.getInstance(context)
                .setUserProperty(EXPERIMENT_PROPERTY, value == null || value.isEmpty() ? null : value);
    }
}
