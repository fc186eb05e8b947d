package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;

import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;

/**
 * Reports window state changes from packages that AccessibilityState marks as overlays, adding app
 * info.
 */
final class OverlayDetector extends ActionHandler {
    private ActionRecord buildOverlayResult(AccessibilityService accessibilityService, AccessibilityState state, AccessibilityEventInfo accessibilityEventInfo) {
        ActionRecord actionRecord = null;
        String packageName = accessibilityEventInfo.getPackageName();
        // The overlay decision itself lives in AccessibilityState; this detector only reports it.
        if (state.isOverlay(packageName)) {
            actionRecord = NodeUtils.addAppInfo(accessibilityService, packageName, new ActionRecord(this, accessibilityEventInfo));
            actionRecord.put(ReportField.STRING_PACKAGE_NAME, packageName);
        }
        return actionRecord;
    }

    OverlayDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_OVERLAY);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        // Other event types yield an empty result without consulting the state.
        ActionRecord buildOverlayResult = accessibilityEventInfo.isWindowStateChanged() ? buildOverlayResult(accessibilityService, state, accessibilityEventInfo) : null;
        return new ActionResult(buildOverlayResult);
    }
}
