/*
 * Builds a telemetry record carrying the handler's event type and the event's two timestamps, then
 * adds the event's package name.
 */
package accessibility.handler;

import app.telemetry.AppRecord;
import app.telemetry.ReportField;
import accessibility.model.AccessibilityEventInfo;

public class ActionRecord extends AppRecord {
    public ActionRecord(ActionHandler actionHandler, AccessibilityEventInfo event) {
        super(actionHandler.getConfig(), event.getTimestamp(), event.getRealTime());
        put(ReportField.STRING_PACKAGE_NAME, event.getPackageName());
    }
}
