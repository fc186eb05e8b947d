/*
 * Sends a one-off init telemetry event, carrying the current process suffix and PID, when start is
 * called. The sensor is a lazily created singleton declared for the LMB_GLOBAL_LAMBADA_INIT event
 * type only. Both revert and resetInstance drop the singleton, so the next getInstance builds a
 * new one.
 */
package app.sensors;

import com.lantavia.lambada.sensors.BaseSensor;
import com.lantavia.lambada.shared.context.AppContext;

import app.telemetry.LambadaEvent;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import app.util.ProcessUtils;

import java.util.Collections;
import java.util.HashSet;

public class ProcessSensor extends BaseSensor {
    private static ProcessSensor instance;

    private void reportInitState() {
        LambadaEvent lambadaEvent = new LambadaEvent(LmbEventType.LMB_GLOBAL_LAMBADA_INIT, false);
        lambadaEvent.put(ReportField.STRING_PROCESS_NAME, ProcessUtils.getProcessSuffix(AppContext.getInstance()));
        lambadaEvent.put(ReportField.STRING_PROCESS_ID, ProcessUtils.getPidString());
        sendEvent(lambadaEvent);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized ProcessSensor getInstance() {
        if (instance == null) {
            instance = new ProcessSensor();
        }
        return instance;
    }

    protected ProcessSensor() {
        super(new HashSet<>(Collections.singletonList(LmbEventType.LMB_GLOBAL_LAMBADA_INIT)));
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * The init event is sent only from here; apply sends nothing.
     */
    public void start() {
        reportInitState();
    }

    @Override
    public void apply(AppContext appContext) {
        // nothing
    }

    @Override
    public void revert(AppContext appContext) {
        // Clearing the field means a later getInstance returns a new sensor rather than this
        // reverted one.
        instance = null;
    }
}
