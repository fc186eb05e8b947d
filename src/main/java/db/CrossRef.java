package db;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Links a detection (by threat name) to one of its RCA impact events (by event id).
 */
@Entity(tableName = "CrossRef", primaryKeys = {"threatName", "eventId"})
public final class CrossRef {
    @NonNull
    public final String threatName;
    @NonNull
    public final String eventId;

    public CrossRef(@NonNull String threatName, @NonNull String eventId) {
        this.threatName = threatName;
        this.eventId = eventId;
    }

    @Override
    public String toString() {
        return "CrossRef(threatName=" + threatName + ", eventId=" + eventId + ")";
    }
}
