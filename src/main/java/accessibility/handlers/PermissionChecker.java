package accessibility.handlers;

import app.telemetry.LmbEventType;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Reports the "display over other apps" switch being turned on or off for an app.
 */
final class PermissionChecker extends SettingsToggleDetector {
    PermissionChecker(AppContext appContext) {
        super(appContext, LmbEventType.LMB_PERM_OVERLAY, "Allow display over other apps");
    }
}
