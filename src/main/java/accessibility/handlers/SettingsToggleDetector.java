package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import org.json.JSONArray;

import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;
import accessibility.model.AccessibilityEventInfo;
import app.keywords.KeywordMatcher;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Base for the special-access pages of Settings: reports a click on the page's switch with the
 * given label, whether it turns the access on or off, and the app the page is about.
 */
abstract class SettingsToggleDetector extends ActionHandler {
    private final String toggleLabel;

    SettingsToggleDetector(AppContext appContext, LmbEventType eventType, String toggleLabel) {
        super(appContext, eventType, true, false);
        this.toggleLabel = toggleLabel;
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        // view clicked in Settings
        if (accessibilityEventInfo.getEventType() != 1 || !"com.android.settings".equals(accessibilityEventInfo.getPackageName())) {
            return new ActionResult(null);
        }
        int action = NodeUtils.getToggleAction(toggleLabel, accessibilityEventInfo.getSource());
        if (action == -1) {
            return new ActionResult(null);
        }
        String label = NodeUtils.getInstallerLabel(accessibilityEventInfo.getSource(), accessibilityEventInfo.getRootNode(accessibilityService));
        if (label != null) {
            label = KeywordMatcher.normalize(label);
        }
        JSONArray installers = AppInstallSensor.getInstance().getInstallers(label);
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_LABEL, label);
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, installers);
        actionRecord.put(ReportField.INTEGER_ACTION, action);
        return new ActionResult(actionRecord);
    }
}
