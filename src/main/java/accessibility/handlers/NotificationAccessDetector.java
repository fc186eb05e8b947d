package accessibility.handlers;

import app.telemetry.LmbEventType;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Reports the notification access switch being turned on or off for an app.
 */
final class NotificationAccessDetector extends SettingsToggleDetector {
    NotificationAccessDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_PERM_NOTIFICATION_ACCESS, "Allow notification access");
    }
}
