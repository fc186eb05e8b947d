package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import java.util.regex.Matcher;

import accessibility.core.AccessibilityState;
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
 * Reports the system dialog that asks before an app starts capturing the screen, with the label
 * of the app named in it.
 */
final class SystemDialogDetector extends ActionHandler {
    private final KeywordMatcher keywordMatcher;

    SystemDialogDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_SCREEN_RECORD_REQUEST);
        this.keywordMatcher = KeywordMatcher.getInstance(appContext);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        if (!accessibilityEventInfo.isWindowStateChanged() || !"com.android.systemui".equals(accessibilityEventInfo.getPackageName())) {
            return new ActionResult(null);
        }
        Matcher matcher = DialogTexts.match(DialogTexts.of(accessibilityEventInfo.getSource()), keywordMatcher.getScreenCapturePatterns());
        if (matcher == null) {
            return new ActionResult(null);
        }
        String label = matcher.groupCount() > 0 ? matcher.group(1) : null;
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_LABEL, label);
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, AppInstallSensor.getInstance().getInstallers(label));
        return new ActionResult(actionRecord);
    }
}
