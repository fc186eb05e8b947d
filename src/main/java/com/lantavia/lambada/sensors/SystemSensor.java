package com.lantavia.lambada.sensors;

import com.lantavia.lambada.shared.context.AppContext;
import app.telemetry.LmbEventType;

import java.util.Collections;
import java.util.HashSet;

/**
 * Singleton registered for LMB_APP_PROC_STARTED only. apply and revert do nothing, so this class
 * registers no listener and sends no events itself.
 */
public class SystemSensor extends BaseSensor {
    private static SystemSensor instance;

    public static synchronized SystemSensor getInstance() {
        if (instance == null) {
            instance = new SystemSensor();
        }
        return instance;
    }

    private SystemSensor() {
        super(new HashSet<>(Collections.singletonList(LmbEventType.LMB_APP_PROC_STARTED)));
    }

    @Override
    public synchronized void apply(AppContext context) {
    }

    @Override
    public void revert(AppContext context) {
    }
}
