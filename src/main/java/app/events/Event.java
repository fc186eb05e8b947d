package app.events;

import time.Clock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Event {
    private final String extra;
    /**
     * Holds the row id. The DAO writes it to the id column and reads it back, and it is left out
     * of equals, hashCode and toString.
     */
    private int state;
    private final String name;
    private final long time;

    /**
     * state starts at 0, which the DAO stores as a NULL id.
     */
    public Event(String name, long time, String extra) {
        this.name = name;
        this.time = time;
        this.extra = extra;
    }

    // Bits 2 and 4 of mask select the default time and extra.
    public Event(String name, long time, String extra, int mask, DefaultConstructorMarker marker) {
        this(name, (mask & 2) != 0 ? Clock.now() : time, (mask & 4) != 0 ? null : extra);
    }

    public final String getExtra() {
        return this.extra;
    }

    public final int getState() {
        return this.state;
    }

    public final String getName() {
        return this.name;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event other = (Event) obj;
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (this.time != other.time) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extra, other.extra)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // name must be non-null here; a null extra adds 0.
        int result = ((this.name.hashCode() * 31) + Long.hashCode(this.time)) * 31;
        String extra = this.extra;
        return result + (extra == null ? 0 : extra.hashCode());
    }

    public String toString() {
        return "Event(name=" + this.name + ", time=" + this.time + ", extra=" + this.extra + ")";
    }
}
