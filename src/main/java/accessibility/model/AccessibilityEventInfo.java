package accessibility.model;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Snapshot of one accessibility event as the listeners receive it: ids, names and times are copied
 * when the event arrives, so the info stays valid after the framework recycles the event.
 */
public final class AccessibilityEventInfo {
    private final long eventId;
    private final AccessibilityEvent event;
    private final NodeInfo source;
    private final String packageName;
    private final String className;
    private final int eventType;
    private final long timestamp;
    private final long realTime;
    private final AccessibilityService service;
    private final boolean offline;
    private final boolean flagged;

    /**
     * @param timestamp wall-clock time of arrival, in milliseconds
     * @param realTime  elapsedRealtime of arrival, in milliseconds
     * @param offline   the event is handed on again rather than live
     * @param flagged   the event was marked by its producer and may be skipped by scanners
     */
    public AccessibilityEventInfo(long eventId, AccessibilityEvent event, AccessibilityNodeInfo source, String packageName, String className, int eventType, long timestamp, long realTime, AccessibilityService service, boolean offline, boolean flagged) {
        this.eventId = eventId;
        this.event = event;
        this.source = source == null ? null : new NodeInfo(source, false);
        this.packageName = packageName;
        this.className = className;
        this.eventType = eventType;
        this.timestamp = timestamp;
        this.realTime = realTime;
        this.service = service;
        this.offline = offline;
        this.flagged = flagged;
    }

    public long getEventId() {
        return eventId;
    }

    public AccessibilityEvent getEvent() {
        return event;
    }

    public NodeInfo getSource() {
        return source;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public int getEventType() {
        return eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getRealTime() {
        return realTime;
    }

    public AccessibilityService getService() {
        return service;
    }

    public boolean isEventOffline() {
        return offline;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isWindowStateChanged() {
        return eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
    }

    /**
     * Root of the active window, read through the service the event came with.
     */
    public NodeInfo getRootNode() {
        return getRootNode(service);
    }

    public NodeInfo getRootNode(AccessibilityService accessibilityService) {
        if (accessibilityService == null) {
            return null;
        }
        AccessibilityNodeInfo root = accessibilityService.getRootInActiveWindow();
        return root == null ? null : new NodeInfo(root, false);
    }
}
