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
 * Reports the runtime permission dialog ("Allow X to ...?") with the app label and the requested
 * access as shown.
 */
final class PermissionDialogDetector extends ActionHandler {
    private final KeywordMatcher keywordMatcher;

    PermissionDialogDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_PERMISSION_PROMPT);
        this.keywordMatcher = KeywordMatcher.getInstance(appContext);
    }

    private static boolean isPermissionController(String packageName) {
        return packageName != null && (packageName.endsWith(".permissioncontroller") || packageName.endsWith(".packageinstaller"));
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        if (!accessibilityEventInfo.isWindowStateChanged() || !isPermissionController(accessibilityEventInfo.getPackageName())) {
            return new ActionResult(null);
        }
        Matcher matcher = DialogTexts.match(DialogTexts.of(accessibilityEventInfo.getSource()), keywordMatcher.getPermissionPatterns());
        if (matcher == null || matcher.groupCount() < 2) {
            return new ActionResult(null);
        }
        String label = matcher.group(1);
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_LABEL, label);
        actionRecord.put(ReportField.STRING_PERMISSION, matcher.group(2));
        actionRecord.put(ReportField.ARRAY_POSSIBLE_PACKAGE_NAMES, AppInstallSensor.getInstance().getInstallers(label));
        return new ActionResult(actionRecord);
    }
}
