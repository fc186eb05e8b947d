package app.threats;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * One impact event of a detection as explained by the RCA (root cause analysis) server: what the
 * threat does, its animation group and its priority. Stored in the "RcaEvent" table; threatId is
 * the event's id, which CrossRef links to the detections it belongs to.
 */
@Entity(tableName = "RcaEvent")
public final class RcaEvent {
    @PrimaryKey
    @NonNull
    public final String threatId;
    public final String groupId;
    public final String groupName;
    public final String name;
    public final String description;
    public final int priority;

    public RcaEvent(@NonNull String threatId, String groupId, String groupName, String name, String description, int priority) {
        this.threatId = threatId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.name = name;
        this.description = description;
        this.priority = priority;
    }

    public String getId() {
        return threatId;
    }

    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** Names the animation shown with the event (calnorio_impact_animation_group_<group>.json). */
    public String getAnimationGroup() {
        return groupId;
    }

    /** Higher scores are shown first. */
    public int getScore() {
        return priority;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RcaEvent)) return false;
        RcaEvent that = (RcaEvent) other;
        return priority == that.priority
                && threatId.equals(that.threatId)
                && Objects.equals(groupId, that.groupId)
                && Objects.equals(groupName, that.groupName)
                && Objects.equals(name, that.name)
                && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(threatId, groupId, groupName, name, description, priority);
    }
}
