package db;

import androidx.room.Embedded;
import androidx.room.Junction;
import androidx.room.Relation;

import java.util.List;

import app.threats.DetectionRecord;
import app.threats.RcaEvent;

/**
 * A stored detection with its RCA impact events, joined through CrossRef.
 */
public final class Detection {
    @Embedded
    private final DetectionRecord record;

    @Relation(
            parentColumn = "threatName",
            entityColumn = "threatId",
            associateBy = @Junction(value = CrossRef.class, parentColumn = "threatName", entityColumn = "eventId"))
    private final List<RcaEvent> events;

    public Detection(DetectionRecord record, List<RcaEvent> events) {
        this.record = record;
        this.events = events;
    }

    public DetectionRecord getRecord() {
        return record;
    }

    public List<RcaEvent> getEvents() {
        return events;
    }
}
