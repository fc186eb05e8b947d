package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accessibility.core.AccessibilityState;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;
import accessibility.model.AccessibilityEventInfo;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Reports the system prompt that asks to make an app the default SMS app, with the label of that
 * app.
 */
final class DefaultAppPromptDetector extends ActionHandler {
    private static final Pattern DEFAULT_SMS_PROMPT = Pattern.compile("(?:set|use|make) (.*) as (?:your )?default sms app");

    DefaultAppPromptDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_PERM_DEFAULT_SMS);
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        if (!accessibilityEventInfo.isWindowStateChanged()) {
            return new ActionResult(null);
        }
        Matcher matcher = DialogTexts.match(DialogTexts.of(accessibilityEventInfo.getSource()), Collections.singletonList(DEFAULT_SMS_PROMPT));
        if (matcher == null) {
            return new ActionResult(null);
        }
        String label = matcher.group(1);
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_LABEL, label);
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, AppInstallSensor.getInstance().getInstallers(label));
        return new ActionResult(actionRecord);
    }
}
