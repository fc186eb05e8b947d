package accessibility.handlers;

import android.accessibilityservice.AccessibilityService;

import app.lambada2.ThreatKeywords;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import accessibility.core.AccessibilityState;
import accessibility.core.NodeUtils;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionRecord;
import accessibility.handler.ActionResult;

import com.lantavia.lambada.shared.context.AppContext;

import accessibility.model.AccessibilityEventInfo;

/**
 * Reports the "Modify system settings" page of an app in Settings and clicks on its allow toggle,
 * with the label of the app named on the page.
 */
final class CalnorioImpactDao extends ActionHandler {
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String TOGGLE_LABEL = "Allow modifying system settings";

    /**
     * Whether the last window that came to the front is the page. Toggle clicks count only there.
     */
    private boolean onPage = false;

    CalnorioImpactDao(AppContext appContext) {
        super(appContext, LmbEventType.LMB_PERM_MODIFY_SYSTEM_SETTINGS, true, false);
    }

    private static boolean isWriteSettingsPage(AccessibilityEventInfo event) {
        String className = event.getClassName();
        return SETTINGS_PACKAGE.equals(event.getPackageName()) && className != null
                && className.contains("WriteSettings");
    }

    private ActionRecord buildRecord(AccessibilityService service, AccessibilityEventInfo event, int action) {
        ActionRecord record = new ActionRecord(this, event);
        record.put(ReportField.STRING_LABEL, NodeUtils.getInstallerLabel(event.getSource(), event.getRootNode(service)));
        record.put(ReportField.INTEGER_ACTION, action);
        return record;
    }

    @Override
    public ActionResult resolve(AccessibilityState state, AccessibilityService service, AccessibilityEventInfo event) {
        ActionRecord record = null;
        if (event.isWindowStateChanged()) {
            onPage = isWriteSettingsPage(event);
            if (onPage) {
                record = buildRecord(service, event, ThreatKeywords.actionWindowShown);
            }
        } else if (onPage && event.getEventType() == 1 && SETTINGS_PACKAGE.equals(event.getPackageName())) {
            int action = NodeUtils.getToggleAction(TOGGLE_LABEL, event.getSource());
            if (action != -1) {
                record = buildRecord(service, event, action);
            }
        }
        return new ActionResult(record);
    }
}
