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
 * Reports any alert dialog with its package, without the keyword filter the credentials detector
 * applies.
 */
final class AlertDetector extends ActionHandler {
    public AlertDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_ALERT);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        int eventType = accessibilityEventInfo.getEventType();
        // only window state changed, view clicked or window content changed
        if (eventType != 32 && eventType != 1 && eventType != 2048) {
            return new ActionResult(null);
        } else {
            // For the handled event types the result always carries 1. A paused or suppressed
            // state leaves the record null.
            ActionRecord actionRecord = null;
            if (!state.isPaused() && !state.isSuppressed() && NodeUtils.isAlertDialog(accessibilityEventInfo.getSource())) {
                actionRecord = new ActionRecord(this, accessibilityEventInfo);
                actionRecord.put(ReportField.STRING_PACKAGE_NAME, accessibilityEventInfo.getPackageName());
            }
            return new ActionResult(1, actionRecord);
        }
    }
}
