package com.lantavia.security.ec;

/**
 * Card and screen events reported by the dashboard cards; they go to Analytics.
 */
public final class EventCollector {
    private static final EventCollector INSTANCE = new EventCollector();

    private EventCollector() {
    }

    public static EventCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Reports an event. The extra key and value are added to the event when both are given.
     */
    public void trackEvent(String feature, String subfeature, String action, String extraKey, Object extraValue) {
        if (extraKey != null && extraValue != null) {
            Analytics.getInstance().trackEvent(feature, subfeature, action, false,
                    new java.util.AbstractMap.SimpleEntry<>(extraKey, extraValue));
        } else {
            Analytics.getInstance().trackEvent(feature, subfeature, action);
        }
    }

    /**
     * Reports a user action on a feature (for example a card closed).
     */
    public void trackAction(String feature, String subfeature, String action) {
        Analytics.getInstance().logInteraction(feature, subfeature, action);
    }
}
