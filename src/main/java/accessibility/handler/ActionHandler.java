/*
 * Base for handlers that turn an accessibility event into an optional telemetry record. The
 * constructor takes the shared CyvaRoConfig and CloudEventManager instances for the context, then
 * reads the configuration once. Callers go through the final handle method. It drops offline
 * events when offline use was not allowed, delegates to the subclass's resolve, and on success can
 * record the event in the AccessibilityState. The enabled flag starts false and changes only
 * through setEnabled.
 */
package accessibility.handler;

import android.accessibilityservice.AccessibilityService;

import app.cyvaro.CyvaRoConfig;
import app.mivinor.CloudEventManager;
import app.telemetry.LmbEventType;
import com.lantavia.lambada.shared.context.AppContext;
import accessibility.core.AccessibilityState;
import accessibility.model.AccessibilityEventInfo;

import java.util.Objects;
import java.util.Set;

public abstract class ActionHandler {
    private final LmbEventType config;
    private final CyvaRoConfig store;
    private final CloudEventManager stateStore;
    private final boolean clearOnSuccess;
    private final boolean skipWhenOffline;
    private boolean enabled;
    private boolean hasPendingState;

    public ActionHandler(AppContext appContext, LmbEventType eventType, boolean clearOnSuccess, boolean allowOffline) {
        Objects.requireNonNull(appContext);
        Objects.requireNonNull(eventType);
        this.config           = eventType;
        this.clearOnSuccess   = clearOnSuccess;
        // Stored inverted, so the two-argument constructor, which passes allowOffline false, makes
        // handlers skip offline events.
        this.skipWhenOffline  = !allowOffline;
        this.store            = CyvaRoConfig.getInstance(appContext);
        this.stateStore       = CloudEventManager.getInstance(appContext);
        this.enabled          = false;
        // Runs after store is assigned, because loadConfig reads it.
        loadConfig();
    }

    public ActionHandler(AppContext appContext, LmbEventType eventType) {
        this(appContext, eventType, false, false);
    }

    public final ActionResult handle(AccessibilityState context, AccessibilityService service, AccessibilityEventInfo event) {
        // A skipped event gets code 0 and a null record, the same result a handler gives when
        // nothing matched.
        if (skipWhenOffline && event.isEventOffline()) {
            return new ActionResult((ActionRecord) null);
        }
        ActionResult resolve = resolve(context, service, event);
        // Success means a non-null record, and the event is recorded in the context only when
        // clearOnSuccess is also set.
        if (resolve.getRecord() != null && clearOnSuccess) {
            context.record(event);
        }
        return resolve;
    }

    public abstract ActionResult resolve(AccessibilityState context, AccessibilityService service, AccessibilityEventInfo event);

    /**
     * When bx scanning is off, the flag is cleared. Otherwise it becomes whether this handler's
     * event type is in the configured set. A null set leaves the previous value, which is false on
     * the first call.
     */
    public void loadConfig() {
        if (!store.isBxScanEnabled()) {
            hasPendingState = false;
            return;
        }
        Set<LmbEventType> bxEvents = store.getBxEvents();
        if (bxEvents != null) {
            hasPendingState = bxEvents.contains(config);
        }
    }

    public final LmbEventType getConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * By default no package is excluded, and subclasses may override this.
     */
    public boolean isExcluded(String packageName) {
        return false;
    }
}
