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

final class PaymentDetector extends TextNodeHandler {
    @Override
    protected ActionRecord createRecord(AccessibilityService accessibilityService, AccessibilityState state, AccessibilityEventInfo accessibilityEventInfo, String packageName, ScreenStats stats) {
        // The minimum that reports is 1 button, 3 input fields and 2 payment keywords. 2 fields or
        // 1 keyword returns null.
        if (!stats.hasContent() || stats.getButtonCount() == 0 || stats.getInputFieldCount() < 3 || stats.getPaymentKeywordCount() < 2) {
            return null;
        }
        ActionRecord actionRecord = NodeUtils.addAppInfo(accessibilityService, packageName, new ActionRecord(this, accessibilityEventInfo));
        actionRecord.put(ReportField.STRING_PACKAGE_NAME, packageName);
        actionRecord.put(ReportField.INTEGER_UI_INPUT_FIELDS, stats.getInputFieldCount());
        actionRecord.put(ReportField.INTEGER_UI_BUTTONS, stats.getButtonCount());
        actionRecord.put(ReportField.INTEGER_UI_KEYWORDS, stats.getPaymentKeywordCount());
        actionRecord.put(ReportField.ARRAY_KEYWORDS, stats.getPaymentKeywords());
        AppUsageTracker.UsageInfo usage = AppUsageTracker.getInstance().getUsage(packageName);
        if (usage != null) {
            actionRecord.put(ReportField.LONG_TIME_SINCE_LAST_FOREGROUND, usage.getTimeSinceLastForeground());
        }
        return actionRecord;
    }

    public PaymentDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_PAYMENT);
    }
}
