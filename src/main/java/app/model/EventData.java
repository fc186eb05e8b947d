package app.model;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import time.Clock;

/**
 * One event as it is sent: its name, time and parameters, as the JSON object of the batch.
 */
public final class EventData extends LinkedHashMap<String, Object> {
    private static final Gson JSON = new Gson();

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

    /**
     * Equal to the same event read back from JSON, as the server lists a refused one: numbers
     * compare by value (the time comes back as a Double).
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Map && JSON.toJsonTree(this).equals(JSON.toJsonTree(other));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName(), getTime());
    }
}
