package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import accessibility.core.AccessibilityState;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;
import accessibility.model.AccessibilityEventInfo;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;

/**
 * Reports each Settings page that comes to the front, by its class name and title. A page is
 * reported again only after another page was shown.
 */
final class SettingsScreenDetector extends ActionHandler {
    private String lastClassName;

    SettingsScreenDetector(AppContext appContext) {
        super(appContext, LmbEventType.LMB_ACC_SETTINGS_PAGE);
    }

    @Override
    public synchronized ActionResult resolve(AccessibilityState state, AccessibilityService accessibilityService, AccessibilityEventInfo accessibilityEventInfo) {
        if (!accessibilityEventInfo.isWindowStateChanged()) {
            return new ActionResult(null);
        }
        String className = accessibilityEventInfo.getClassName();
        if (!"com.android.settings".equals(accessibilityEventInfo.getPackageName()) || className == null) {
            lastClassName = null;
            return new ActionResult(null);
        }
        if (className.equals(lastClassName)) {
            return new ActionResult(null);
        }
        lastClassName = className;
        ActionRecord actionRecord = new ActionRecord(this, accessibilityEventInfo);
        actionRecord.put(ReportField.STRING_CLASS_NAME, className);
        AccessibilityEvent event = accessibilityEventInfo.getEvent();
        if (event != null) {
            List<CharSequence> texts = event.getText();
            if (texts != null && !texts.isEmpty() && texts.get(0) != null) {
                actionRecord.put(ReportField.STRING_TITLE, texts.get(0).toString());
            }
        }
        return new ActionResult(actionRecord);
    }
}
