/*
 * A lazily created singleton registered for LMB_DSTATE_BATTERY whose apply and revert are empty,
 * so it registers no listener and sends no event of its own.
 */
package com.lantavia.lambada.sensors;

import com.lantavia.lambada.shared.context.AppContext;
import logging.Log2;
import app.telemetry.LmbEventType;

import java.util.Arrays;
import java.util.HashSet;

public class BatteryStateSensor
extends BaseSensor {
    private static final String TAG = Log2.tag(BatteryStateSensor.class);
    private static BatteryStateSensor instance;

    public static synchronized BatteryStateSensor getInstance() {
        if (instance == null) {
            instance = new BatteryStateSensor();
        }
        return instance;
    }

    private BatteryStateSensor() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_DSTATE_BATTERY)));
    }

    /**
     * Nothing is registered here, so revert has nothing to undo.
     */
    @Override
    public synchronized void apply(AppContext context) {
    }

    @Override
    public void revert(AppContext context) {
    }
}
