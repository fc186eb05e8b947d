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
 * Reports screens that have buttons, no input fields and at least one ad resource, ad string or ad
 * button.
 */
final class AdvertisementDetector extends TextNodeHandler {
    @Override
    protected ActionRecord createRecord(AccessibilityService accessibilityService, AccessibilityState state, AccessibilityEventInfo accessibilityEventInfo, String packageName, ScreenStats stats) {
        // An empty screen, a screen without buttons, or any input field rules the screen out.
        if (!stats.hasContent() || stats.getButtonCount() == 0 || stats.getInputFieldCount() > 0) {
            return null;
        }

        // This is a static check on AccessibilityState, not a call on the state instance passed
        // in.
        boolean packageRelevantForDetection = AccessibilityState.isPackageRelevantForDetection();

        // The ad link count alone never triggers a report; it is only included once another ad
        // signal is present.
        if (packageRelevantForDetection && (stats.getAdResourceCount() > 0 || stats.getAdStringCount() > 0 || stats.getAdButtonCount() > 0)) {
            ActionRecord actionRecord = NodeUtils.addAppInfo(accessibilityService, packageName, new ActionRecord(this, accessibilityEventInfo));
            actionRecord.put(ReportField.STRING_PACKAGE_NAME, packageName);
            actionRecord.put(ReportField.INTEGER_UI_RESOURCES, stats.getAdResourceCount());
            actionRecord.put(ReportField.ARRAY_UI_RESOURCES, stats.getAdResources());
            actionRecord.put(ReportField.INTEGER_UI_STRINGS, stats.getAdStringCount());
            actionRecord.put(ReportField.ARRAY_UI_STRINGS, stats.getAdStrings());
            actionRecord.put(ReportField.INTEGER_UI_BUTTONS, stats.getAdButtonCount());
            actionRecord.put(ReportField.ARRAY_UI_BUTTONS_TEXT, stats.getAdButtonTexts());
            actionRecord.put(ReportField.INTEGER_UI_LINKS, stats.getAdLinkCount());
            AppUsageTracker.UsageInfo usage = AppUsageTracker.getInstance().getUsage(packageName);
            // Time since last foreground is added only when the tracker has usage data for the
            // package.
            if (usage != null) {
                actionRecord.put(ReportField.LONG_TIME_SINCE_LAST_FOREGROUND, usage.getTimeSinceLastForeground());
            }
            return actionRecord;
        }
        return null;
    }

    public AdvertisementDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_ADVERTISEMENT);
    }
}
