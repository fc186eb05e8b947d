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

import jj.h_2;

import mm.j_2;

public class RemoteConfigManager {
    public static void init(Context context) {
        AppLog.v("RemoteConfig", "init");
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        j_2 firebaseRemoteConfigSettings = new j_2.b_2()
                .d(3600L)
                .c();
        firebaseRemoteConfig.v(firebaseRemoteConfigSettings);
        // Values from firebase_defaults apply until fetched values are activated.
        firebaseRemoteConfig.x(R.xml.firebase_defaults);
    }

    /**
     * Runs when the fetch task finishes. Analytics, listeners and the offers channel are updated
     * only on success.
     */
    private static void onFetchComplete(Context context, h_2 task) {
        if (task.p()) {
            AppLog.v("RemoteConfig", "fetch completed successfully; activating new values");

            if (AppConfig.hasAnalytics) {
                // The experiment value is tracked only when AppConfig enables analytics.
                AnalyticsManager.getInstance(context).trackExperiment(ExperimentConfig.getValue());
            }

            RemoteConfigHelper.getInstance().notifyListeners();

            // Notification channels exist only from Android O (API 26), so older versions skip the
            // update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelHelper.INSTANCE.updateOffersChannel(context);
            }
        } else {
            AppLog.w("RemoteConfig", "couldn't complete a remote config fetch");
            AppLog.w("RemoteConfig", Log.getStackTraceString(task.k()));
        }
    }

    /**
     * Pass an application context, because the completion callback holds it until the fetch
     * finishes.
     */
    public static void fetch(final Context applicationContext) {
        AppLog.v("RemoteConfig", "fetching new values");
        FirebaseRemoteConfig.getInstance()
                .i()
                .c(task -> onFetchComplete(applicationContext, task));
    }
}
