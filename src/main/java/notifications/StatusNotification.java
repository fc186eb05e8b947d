package notifications;

import android.service.notification.StatusBarNotification;

/**
 * A status-bar notification as the listeners see it. The callers pass state 1 for a posted and 0
 * for a removed notification; the listener method called already tells which.
 */
public final class StatusNotification {
    private final String packageName;

    private StatusNotification(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns null when there is no notification to read.
     */
    public static StatusNotification fromNotification(StatusBarNotification sbn, int state) {
        if (sbn == null) {
            return null;
        }
        return new StatusNotification(sbn.getPackageName());
    }

    public String getPackageName() {
        return packageName;
    }
}
