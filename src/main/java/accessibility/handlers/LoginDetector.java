package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.usage.AppUsageTracker;

import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.handler.ActionRecord;
import accessibility.handler.TextNodeHandler;

import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;
import accessibility.model.ScreenStats;

/**
 * Reports any screen with content, at least one button and at least one password field.
 */
final class LoginDetector extends TextNodeHandler {
    @Override
    protected ActionRecord createRecord(AccessibilityService accessibilityService, AccessibilityState state, AccessibilityEventInfo accessibilityEventInfo, String packageName, ScreenStats stats) {
        // Any number of other input fields is allowed. The password field count alone decides.
        if (!stats.hasContent() || stats.getButtonCount() == 0 || stats.getPasswordFieldCount() <= 0) {
            return null;
        }
        // Usage is fetched up front but added only when the tracker knows the package.
        AppUsageTracker.UsageInfo usage = AppUsageTracker.getInstance().getUsage(packageName);
        ActionRecord actionRecord = NodeUtils.addAppInfo(accessibilityService, packageName, new ActionRecord(this, accessibilityEventInfo));
        actionRecord.put(ReportField.STRING_PACKAGE_NAME, packageName);
        actionRecord.put(ReportField.INTEGER_UI_INPUT_FIELDS, stats.getInputFieldCount());
        actionRecord.put(ReportField.INTEGER_UI_PASSWORD_FIELDS, stats.getPasswordFieldCount());
        actionRecord.put(ReportField.INTEGER_UI_BUTTONS, stats.getButtonCount());
        actionRecord.put(ReportField.INTEGER_UI_CHECKBOXES, stats.getCheckboxCount());
        actionRecord.put(ReportField.INTEGER_UI_KEYWORDS, stats.getLoginKeywordCount());
        actionRecord.put(ReportField.ARRAY_KEYWORDS, stats.getLoginKeywords());
        actionRecord.put(ReportField.INTEGER_UI_EMAIL_FIELDS, stats.getEmailFieldCount());
        actionRecord.put(ReportField.INTEGER_UI_PHONE_FIELDS, stats.getPhoneFieldCount());
        // Records whether AccessibilityState currently treats this package as an overlay.
        actionRecord.put(ReportField.BOOLEAN_IS_OVERLAY, state.isOverlay(packageName));
        if (usage != null) {
            actionRecord.put(ReportField.LONG_TIME_SINCE_LAST_FOREGROUND, usage.getTimeSinceLastForeground());
        }
        return actionRecord;
    }

    public LoginDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_LOGIN);
    }
}
