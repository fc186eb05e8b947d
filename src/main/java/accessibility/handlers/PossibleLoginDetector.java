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

final class PossibleLoginDetector extends TextNodeHandler {
    /**
     * True for 1 or 2 phone fields, or exactly one email field, and in both cases at most 5
     * buttons. For example, 3 phone fields and no email field give false, and so does 1 email
     * field with 6 buttons.
     */
    private boolean isPossibleLogin(ScreenStats stats) {
        return ((stats.getPhoneFieldCount() > 0 && stats.getPhoneFieldCount() <= 2) || stats.getEmailFieldCount() == 1) && stats.getButtonCount() <= 5;
    }

    @Override
    protected ActionRecord createRecord(AccessibilityService accessibilityService, AccessibilityState state, AccessibilityEventInfo accessibilityEventInfo, String packageName, ScreenStats stats) {
        // Together with the button check, the button count must fall between 1 and 5.
        if (!stats.hasContent() || stats.getButtonCount() == 0 || !isPossibleLogin(stats)) {
            return null;
        }
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_PACKAGE_NAME, packageName);
        actionRecord.put(ReportField.INTEGER_UI_INPUT_FIELDS, stats.getInputFieldCount());
        actionRecord.put(ReportField.INTEGER_UI_BUTTONS, stats.getButtonCount());
        actionRecord.put(ReportField.INTEGER_UI_EMAIL_FIELDS, stats.getEmailFieldCount());
        actionRecord.put(ReportField.INTEGER_UI_PHONE_FIELDS, stats.getPhoneFieldCount());
        return actionRecord;
    }

    public PossibleLoginDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_POSSIBLE_LOGIN);
    }
}
