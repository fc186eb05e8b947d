package app.model;

import analytics.Configuration2;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The events of one batch, with the sensor that sends them.
 */
public final class EventsPayload {
    private final String sensor;
    private final List<? extends Map<String, ?>> events;

    public EventsPayload(String sensor, List<? extends Map<String, ?>> events) {
        this.sensor = sensor;
        this.events = events;
    }

    /** Bit 1 of mask selects the configured sensor name. */
    public EventsPayload(String sensor, List<? extends Map<String, ?>> events, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Configuration2.Companion.getSensorName() : sensor, events);
    }
}
