package accessibility;

import android.accessibilityservice.AccessibilityService;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.core.AccessibilityState;
import accessibility.handler.ActionHandler;
import accessibility.handler.ActionResult;
import accessibility.model.AccessibilityEventInfo;
import app.telemetry.AppRecord;
import com.lantavia.lambada.sensors.AccessibilitySensor2;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.stats.ForegroundStats;
import error.reporting.ExceptionReporter;
import events.EventListener;
import events.EventRegistry;
import events.NodeIds;

/**
 * Connects the accessibility sensor to the accessibility events: while registered, every event is
 * handed to the sensor's enabled detectors, and the records they produce are sent by the sensor.
 */
public class AccessibilityRegistration implements EventListener {
    private final AppContext context;
    private final AccessibilitySensor2 sensor;
    private final AccessibilityState state = new AccessibilityState();

    public AccessibilityRegistration(AppContext context, AccessibilitySensor2 sensor) {
        this.context = context;
        this.sensor = sensor;
    }

    /**
     * Starts taking accessibility events.
     */
    public void register() {
        state.setPaused(false);
        EventRegistry.getInstance().register(this);
    }

    /**
     * Stops taking accessibility events; a released registration is not used again.
     */
    public void release() {
        state.setPaused(true);
        EventRegistry.getInstance().unregister(this);
    }

    @Override
    public void onEvent(AccessibilityService service, String packageName, String className,
                        AccessibilityEvent event, AccessibilityNodeInfo node, boolean isServiceEnabled) {
        if (event == null) {
            return;
        }
        try {
            int eventType = event.getEventType();
            long eventId = node != null ? NodeIds.compute(eventType, packageName, className, node) : 0L;
            AccessibilityEventInfo info = new AccessibilityEventInfo(eventId, event, node, packageName, className,
                    eventType, System.currentTimeMillis(), SystemClock.elapsedRealtime(), service, false, false);
            synchronized (state) {
                if (state.isPaused()) {
                    return;
                }
                state.onEvent(info);
                // A window coming to the front is a foreground change of its app.
                if (info.isWindowStateChanged() && packageName != null) {
                    ForegroundStats.getInstance(context).recordPackage(packageName);
                }
                for (ActionHandler handler : sensor.getListeners()) {
                    // Events of this app, or consumed by an earlier detector, go no further.
                    if (state.isSuppressed()) {
                        break;
                    }
                    if (!handler.isEnabled()) {
                        continue;
                    }
                    ActionResult result = handler.handle(state, service, info);
                    AppRecord record = result != null ? result.getRecord() : null;
                    if (record != null) {
                        sensor.sendEvent(record);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        // The detectors keep no per-package state.
    }
}
