package com.lantavia.lambada.service;

import com.lantavia.lambada.sensors.BaseSensor;
import com.lantavia.lambada.shared.context.AppContext;

import app.mivinor.CloudEventManager;

import java.util.List;

/**
 * Extension points called by LambadaObserverLogic. These implementations add no sensors and do
 * nothing on start or stop.
 */
public class ObserverHooks {

    private static ObserverHooks instance;

    static synchronized ObserverHooks getInstance(AppContext ctx) {
        if (instance == null) {
            instance = new ObserverHooks();
        }
        return instance;
    }

    private ObserverHooks() {
    }

    /**
     * Returning null or an empty list adds no sensors.
     */
    public List<BaseSensor> getSensors(BaseSensor.EventListener listener) {
        return null;
    }

    public void onStop(AppContext context) {
    }

    public void onStart(AppContext context, CloudEventManager cache) {
    }

}
