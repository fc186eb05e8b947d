package accessibility.handler;

import android.accessibilityservice.AccessibilityService;

import app.telemetry.LmbEventType;
import com.lantavia.lambada.shared.context.AppContext;
import applock.AppLockEvent;
import events.ActionDispatcher;
import events.EventContext;
import nodes.AccessibilityEventInfo;
import nodes.NodeInfo;
import nodes.NodeWindow;

/**
 * Base for handlers that act on the event source's text. createRecord decides whether a record
 * results.
 */
public abstract class TextNodeHandler extends ActionHandler {
    public TextNodeHandler(AppContext appContext, LmbEventType eventType) {
        super(appContext, eventType);
    }

    @Override
    public ActionResult resolve(EventContext context, AccessibilityService service, AccessibilityEventInfo event) {
        // Nothing is handled while the context is stopped or suppressed.
        if (!context.isRunning() || context.isSuppressed()) {
            return new ActionResult((ActionRecord) null);
        }
        NodeInfo source = event.getSource();
        if (source == null) {
            return new ActionResult((ActionRecord) null);
        }
        CharSequence text = source.getText();
        // A source without text falls back to the app-lock event name. The handler gives up only
        // when both are null.
        String screenText = text == null ? AppLockEvent.getInstance().getName() : text.toString();
        if (screenText == null) {
            return new ActionResult((ActionRecord) null);
        }
        ActionRecord record = createRecord(service, context, event, screenText, source.getWindowInfo());
        if (record != null) {
            // The context is consumed only when a record was produced, and before dispatch.
            context.consume();
            ActionDispatcher.dispatch(service, screenText, record);
        }
        return new ActionResult(record);
    }

    protected abstract ActionRecord createRecord(AccessibilityService service, EventContext context, AccessibilityEventInfo event, String screenText, NodeWindow windowInfo);
}
