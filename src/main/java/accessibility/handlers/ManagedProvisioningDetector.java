package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import app.lambada2.ThreatKeywords;
import accessibility.core.AccessibilityState;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;

import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;

final class ManagedProvisioningDetector extends ActionHandler {
    public ManagedProvisioningDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_PERM_MANAGED_PROVISIONING);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        // Events from any other package give an empty result.
        if (!"com.android.managedprovisioning".equals(accessibilityEventInfo.getPackageName())) {
            return new ActionResult(null);
        }
        ActionRecord actionRecord = null;
        // A window state change is recorded as the window being shown. A click is recorded only
        // when its source is a Button, and the button text is included.
        if (accessibilityEventInfo.isWindowStateChanged()) {
            actionRecord = new ActionRecord(this, accessibilityEventInfo);
            actionRecord.put(ReportField.INTEGER_ACTION, ThreatKeywords.actionWindowShown);
        } else if (accessibilityEventInfo.getEventType() == 1) {
            NodeInfo source = accessibilityEventInfo.getSource();
            // A null source compares as "" and so produces no record.
            if ("android.widget.Button".equals(source != null ? source.getClassNameString() : "")) {
                actionRecord = new ActionRecord(this, accessibilityEventInfo);
                actionRecord.put(ReportField.INTEGER_ACTION, ThreatKeywords.actionButtonClicked);
                actionRecord.put(ReportField.STRING_BUTTON_TEXT, source.getTextString());
            }
        }
        return new ActionResult(actionRecord);
    }
}
