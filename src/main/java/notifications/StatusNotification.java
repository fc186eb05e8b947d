package notifications;

import android.service.notification.StatusBarNotification;

/**
 * A status bar notification as the notification sensor hands it on to its listeners and to the
 * notification throttle (app.throttle.RateLimiter), which keys it by package.
 */
public class StatusNotification {
    private final String packageName;

    private StatusNotification(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @param state 1 for a posted notification, 0 for a removed one
     * @return null when there is no notification to convert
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
