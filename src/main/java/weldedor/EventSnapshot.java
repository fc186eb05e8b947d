package weldedor;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The values of one accessibility event that the URL check needs after the event is gone.
 */
class EventSnapshot {
    private final String packageName;
    private final CharSequence className;
    private final AccessibilityNodeInfo source;
    private final int windowId;
    private final int eventType;

    EventSnapshot(String packageName, CharSequence className, AccessibilityNodeInfo source, int windowId, int eventType) {
        this.packageName = packageName;
        this.className = className;
        this.source = source;
        this.windowId = windowId;
        this.eventType = eventType;
    }

    AccessibilityNodeInfo getSource() {
        return source;
    }

    String getPackageName() {
        return packageName;
    }

    int getEventType() {
        return eventType;
    }

    int getWindowId() {
        return windowId;
    }
}
