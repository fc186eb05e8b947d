package f6;

import listeners.AccessibilityListener;

/**
 * A listener of the app's accessibility service that also keeps track of its connection: it takes
 * every event the service redirects.
 */
public interface AccessibilityCallbacks extends AccessibilityListener {
    void onServiceDisconnected();

    boolean isConnected();

    @Override
    default boolean isRedirectEnabled() {
        return true;
    }

    @Override
    default void onInterrupt() {
    }
}
