package accessibility.handler;

import android.accessibilityservice.AccessibilityService;

import app.telemetry.LmbEventType;
import com.lantavia.lambada.shared.context.AppContext;
import accessibility.core.AccessibilityState;
import accessibility.model.AccessibilityEventInfo;
import accessibility.model.NodeInfo;
import accessibility.model.ScreenStats;

/**
 * Base for handlers that act on the text and widgets of the event's screen. createRecord decides
 * whether a record results.
 */
public abstract class TextNodeHandler extends ActionHandler {
    public TextNodeHandler(AppContext appContext, LmbEventType eventType) {
        super(appContext, eventType);
    }

    @Override
    public ActionResult resolve(AccessibilityState context, AccessibilityService service, AccessibilityEventInfo event) {
        // Nothing is handled while the context is stopped or suppressed.
        if (!context.isRunning() || context.isSuppressed()) {
            return new ActionResult((ActionRecord) null);
        }
        NodeInfo source = event.getSource();
        if (source == null) {
            return new ActionResult((ActionRecord) null);
        }
        // The handler gives up when the event names no package.
        String packageName = event.getPackageName();
        if (packageName == null) {
            return new ActionResult((ActionRecord) null);
        }
        ActionRecord record = createRecord(service, context, event, packageName, ScreenStats.forEvent(service, event));
        if (record != null) {
            // The context is consumed only when a record was produced.
            context.consume();
        }
        return new ActionResult(record);
    }

    protected abstract ActionRecord createRecord(AccessibilityService service, AccessibilityState context, AccessibilityEventInfo event, String packageName, ScreenStats stats);
}
