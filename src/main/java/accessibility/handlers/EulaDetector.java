package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import accessibility.core.AccessibilityState;
import accessibility.handler.ActionRecord;
import accessibility.handler.TextNodeHandler;

import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;
import accessibility.model.ScreenStats;

final class EulaDetector extends TextNodeHandler {
    @Override
    protected ActionRecord createRecord(AccessibilityService accessibilityService, AccessibilityState state, AccessibilityEventInfo accessibilityEventInfo, String packageName, ScreenStats stats) {
        // Needs content, at least one button, no input fields and at least 10 EULA keywords. For
        // example, 9 keywords returns null.
        if (!stats.hasContent() || stats.getButtonCount() == 0 || stats.getInputFieldCount() != 0 || stats.getEulaKeywordCount() < 10) {
            return null;
        }
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_PACKAGE_NAME, packageName);
        // This is the screen's total button count.
        actionRecord.put(ReportField.INTEGER_UI_BUTTONS, stats.getButtonCount());
        actionRecord.put(ReportField.INTEGER_UI_KEYWORDS, stats.getEulaKeywordCount());
        return actionRecord;
    }

    public EulaDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_EULA);
    }
}
