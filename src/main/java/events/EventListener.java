package events;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Receiver of accessibility events registered with EventRegistry.
 */
public interface EventListener {

    /**
     * @param isServiceEnabled whether the accessibility service was enabled when the event came
     */
    void onEvent(AccessibilityService service, String packageName, String className,
                 AccessibilityEvent event, AccessibilityNodeInfo node, boolean isServiceEnabled);

    void onPackageRemoved(String packageName);
}
