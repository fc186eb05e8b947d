package listeners;

import android.view.accessibility.AccessibilityEvent;

import com.bd.android.shared.accessibility.BdAccessibilityService;

/**
 * Receives the callbacks of the app's accessibility service while registered with
 * BdAccessibilityService.addListener.
 */
public interface AccessibilityListener {
    /**
     * True when the service should redirect its accessibility events to this listener; a listener
     * answering false gets only the connection and interrupt callbacks.
     */
    boolean isRedirectEnabled();

    void onInterrupt();

    void onAccessibilityEvent(AccessibilityEvent event);

    void onServiceConnected(BdAccessibilityService service);
}
