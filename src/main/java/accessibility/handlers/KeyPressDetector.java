package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import app.lambada2.ThreatKeywords;
import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;

import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;

/**
 * Reports click events on nodes that NodeUtils maps to a key code from package, view id and
 * content description.
 */
final class KeyPressDetector extends ActionHandler {
    KeyPressDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_KEY_PRESS, true, false);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        NodeInfo source = accessibilityEventInfo.getSource();
        ActionRecord actionRecord = null;
        
        if (source != null) {
            // view clicked
            if (accessibilityEventInfo.getEventType() == 1) {
                int keyCode = NodeUtils.getKeyCode(source.getPackageName(), source.getViewId(), source.getContentDescription());
                // -1 means the node maps to no key, so no record is made.
                if (keyCode != -1) {
                    actionRecord = new ActionRecord(this, accessibilityEventInfo);
                    actionRecord.put(ReportField.INTEGER_KEY, keyCode);
                    actionRecord.put(ReportField.INTEGER_TYPE, ThreatKeywords.modeOn);
                }
            }
        }
        
        // Always carries 1, even for a null source or a non-click event.
        return new ActionResult(1, actionRecord);
    }
}
