/*
 * Sets up and refreshes Firebase Remote Config. init() sets a one-hour minimum fetch interval and
 * loads defaults from an XML resource; both calls are asynchronous and neither is awaited. fetch()
 * calls fetchAndActivate() and hands the finished task to onFetchComplete(). On success that
 * reports the experiment value to analytics when analytics is built in, notifies the
 * RemoteConfigHelper listeners and refreshes the offers notification channel.
 */
package remoteconfig;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import analytics.AnalyticsManager;

import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ssd.android.vipre.R;

import app.RemoteConfigHelper;
import app.notifications.NotificationChannelHelper;

import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {
    public static void init(Context context) {
        AppLog.v("RemoteConfig", "init");
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.firebase_defaults);
    }

    private static void onFetchComplete(Context context, Task task) {
        if (task.isSuccessful()) {
            AppLog.v("RemoteConfig", "fetch completed successfully; activating new values");

            // The experiment is reported only after activation, so ExperimentConfig reads the
            // fetched value and not the default.
            if (AppConfig.hasAnalytics) {
                AnalyticsManager.getInstance(context).trackExperiment(ExperimentConfig.getValue());
            }

            RemoteConfigHelper.getInstance().notifyListeners();

            // Notification channels exist only from API 26 (Android O), so older devices skip the
            // channel update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.INSTANCE.updateOffersChannel(context);
            }
        } else {
            AppLog.w("RemoteConfig", "couldn't complete a remote config fetch");
            // The task's exception is logged as a stack trace; nothing is retried here.
            AppLog.w("RemoteConfig", Log.getStackTraceString(task.getException()));
        }
    }

    /**
     * Callers should pass the application context, since the completion listener holds it until
     * the fetch finishes.
     */
    public static void fetch(final Context applicationContext) {
        AppLog.v("RemoteConfig", "fetching new values");
        FirebaseRemoteConfig.getInstance()
                .fetchAndActivate()
                .addOnCompleteListener(task -> onFetchComplete(applicationContext, task));
    }
}
