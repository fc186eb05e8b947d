package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;
import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;
import app.keywords.KeywordMatcher;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Reports the switch of an accessibility service ("Use <service>") being turned on or off in
 * Settings, with the service label.
 */
final class ServiceToggleDetector extends ActionHandler {
    private static final String USE_PREFIX = "Use ";

    ServiceToggleDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_PERM_ACCESSIBILITY, true, false);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        NodeInfo source = accessibilityEventInfo.getSource();
        // view clicked in Settings
        if (accessibilityEventInfo.getEventType() != 1 || source == null || !"com.android.settings".equals(accessibilityEventInfo.getPackageName())) {
            return new ActionResult(null);
        }
        String text = source.getTextString();
        if (text == null || !text.startsWith(USE_PREFIX) || text.length() == USE_PREFIX.length()) {
            return new ActionResult(null);
        }
        int action = NodeUtils.getToggleAction(text, source);
        if (action == -1) {
            return new ActionResult(null);
        }
        String label = KeywordMatcher.normalize(text.substring(USE_PREFIX.length()));
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_ACCESSIBILITY_LABEL, label);
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, AppInstallSensor.getInstance().getInstallers(label));
        actionRecord.put(ReportField.INTEGER_ACTION, action);
        return new ActionResult(actionRecord);
    }
}
