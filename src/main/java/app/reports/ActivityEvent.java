/*
 * Holds one activity-log entry as an immutable value: a title, an HTML status text, a drawable
 * resource id for its icon and an infected flag. The row adapter reads the flag to pick colours,
 * and the diff callback uses both the field getters and the full equality defined here to decide
 * how list updates are animated.
 */
package app.reports;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityEvent {
    private final int icon;
    private final boolean infected;
    private final String status;
    private final String title;

    public ActivityEvent(String title, String status, int icon, boolean infected) {
        this.title = title;
        this.status = status;
        this.icon = icon;
        this.infected = infected;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final boolean isInfected() {
        return this.infected;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Two events are equal only when all four fields match; title and status are compared with a
     * null-tolerant check, so two null titles count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActivityEvent)) {
            return false;
        }
        ActivityEvent activityEvent = (ActivityEvent) other;
        if (!Intrinsics.areEqual(this.title, activityEvent.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, activityEvent.status)) {
            return false;
        }
        if (this.icon != activityEvent.icon) {
            return false;
        }
        return this.infected == activityEvent.infected;
    }

    /**
     * Combines the same four fields as equals with the usual multiply-by-31 chain, so equal events
     * always hash alike; the infected flag adds 1 or 0 at the end.
     */
    public int hashCode() {
        int result = ((((this.title.hashCode() * 31) + this.status.hashCode()) * 31) + this.icon) * 31;
        return result + (this.infected ? 1 : 0);
    }

    public String toString() {
        return "BDEvent(title=" + this.title + ", status=" + this.status + ", icon=" + this.icon + ", infected=" + this.infected + ")";
    }
}
