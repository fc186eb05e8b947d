package app.model;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import time.Clock;

/**
 * One event as it is sent: its name, time and parameters, as the JSON object of the batch.
 */
public final class EventData extends LinkedHashMap<String, Object> {

    public EventData(String name, long time, Map<String, ?> params) {
        put("name", name);
        put("time", time);
        put("params", params);
    }

    /** Bits 2 and 4 of mask select the default time (now) and no parameters. */
    public EventData(String name, long time, Map<String, ?> params, int mask, DefaultConstructorMarker marker) {
        this(name, (mask & 2) != 0 ? Clock.now() : time, (mask & 4) != 0 ? null : params);
    }

    public String getName() {
        return (String) get("name");
    }

    public long getTime() {
        return (Long) get("time");
    }
}
