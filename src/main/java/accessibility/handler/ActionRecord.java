package accessibility.handler;

import app.telemetry.AppRecord;
import nodes.AccessibilityEventInfo;

/**
 * Record tagged with the handler's event type and the event's package and timestamp.
 */
public class ActionRecord extends AppRecord {
    public ActionRecord(ActionHandler actionHandler, AccessibilityEventInfo event) {
        super(actionHandler.getConfig(), event.getPackageName(), event.getTimestamp());
    }
}
