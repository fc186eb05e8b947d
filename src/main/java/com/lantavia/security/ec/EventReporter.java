package com.lantavia.security.ec;

/**
 * Reports what a module did (feature, action, label) to the app's analytics.
 */
public final class EventReporter {
    private static final EventReporter instance = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return instance;
    }

    public void logEvent(String feature, String action, String label) {
        Analytics.getInstance().logEvent(feature, action, label);
    }
}
