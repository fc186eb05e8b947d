package accessibility.handlers;

import app.telemetry.LmbEventType;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Reports the usage access switch being turned on or off for an app.
 */
final class UsageAccessDetector extends SettingsToggleDetector {
    UsageAccessDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_PERM_APP, "Permit usage access");
    }
}
