package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import java.util.regex.Matcher;

import accessibility.core.AccessibilityState;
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
 * Reports which button was clicked on the system dialog that asks before an app sends a premium
 * message ("X would like to send a message to ...").
 */
final class ClickDetector extends ActionHandler {
    private final KeywordMatcher keywordMatcher;

    ClickDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_ALERT_PREMIUM_SMS, true, false);
        this.keywordMatcher = KeywordMatcher.getInstance(appContext);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        NodeInfo source = accessibilityEventInfo.getSource();
        // view clicked on a button
        if (accessibilityEventInfo.getEventType() != 1 || source == null || !"android.widget.Button".equals(source.getClassNameString())) {
            return new ActionResult(null);
        }
        Matcher matcher = DialogTexts.match(DialogTexts.of(accessibilityEventInfo.getRootNode(accessibilityService)), keywordMatcher.getMessagePatterns());
        if (matcher == null) {
            return new ActionResult(null);
        }
        String label = matcher.groupCount() > 0 ? matcher.group(1) : null;
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_LABEL, label);
        actionRecord.put(ReportField.STRING_BUTTON_TEXT, source.getTextString());
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, AppInstallSensor.getInstance().getInstallers(label));
        return new ActionResult(actionRecord);
    }
}
