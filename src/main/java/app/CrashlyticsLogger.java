/*
 * Sends log messages and exceptions to Firebase Crashlytics only when AppConfig has Crashlytics
 * built in and preferences allow crash reporting; otherwise both calls return without doing
 * anything.
 */
package app;

import com.lantavia.security.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.ErrorListener;

public class CrashlyticsLogger implements ErrorListener {

    @Override
    public void log(String message) {
        // The build flag is checked first, so preferences are never read when Crashlytics is
        // absent.
        if (!AppConfig.hasCrashlytics) return;

        if (ServiceLocator.getPreferences().isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().log(message);
        }
    }

    @Override
    public void logException(Throwable throwable) {
        if (!AppConfig.hasCrashlytics) return;

        if (ServiceLocator.getPreferences().isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }
}
