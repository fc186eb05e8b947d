/*
 * Reports screen on/off changes as LMB_GLOBAL_SCREEN_TOGGLE telemetry events. apply registers the
 * singleton with the context's ScreenStateMonitor, which then calls onScreenStateChanged, and
 * revert unregisters it. Unlike ProcessSensor, revert leaves the singleton in place, so
 * getInstance keeps returning the same object.
 */
package app.sensors;

import com.lantavia.lambada.sensors.BaseSensor;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.screen.ScreenStateMonitor;

import app.telemetry.LambadaEvent;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;

import app.screen.ScreenState;
import app.screen.ScreenStateListener;

import java.util.Collections;
import java.util.HashSet;

public class ScreenSensor extends BaseSensor implements ScreenStateListener {
    private static ScreenSensor instance;

    /**
     * The private constructor makes this the only way to get a ScreenSensor, so the listener that
     * apply registers is the same object revert removes.
     */
    public static synchronized ScreenSensor getInstance() {
        if (instance == null) {
            instance = new ScreenSensor();
        }
        return instance;
    }

    @Override
    public synchronized void apply(AppContext context) {
        ScreenStateMonitor.forContext(context).register(this);
    }

    @Override
    public void onScreenStateChanged(ScreenState screenState) {
        // Only two states produce an event: on-and-unlocked sends state 1 and off sends state 0.
        // Any other ScreenState sends nothing.
        if (screenState == ScreenState.SCREEN_STATE_ON_AND_UNLOCKED) {
            sendEvent(new LambadaEvent(LmbEventType.LMB_GLOBAL_SCREEN_TOGGLE).put(ReportField.INTEGER_STATE, 1));
        } else if (screenState == ScreenState.SCREEN_STATE_OFF) {
            sendEvent(new LambadaEvent(LmbEventType.LMB_GLOBAL_SCREEN_TOGGLE).put(ReportField.INTEGER_STATE, 0));
        }
    }

    private ScreenSensor() {
        super(new HashSet<>(Collections.singletonList(LmbEventType.LMB_GLOBAL_SCREEN_TOGGLE)));
    }

    @Override
    public void revert(AppContext context) {
        // Removes the same singleton listener that apply registered for this context.
        ScreenStateMonitor.forContext(context).unregister(this);
    }
}
