package app.threats;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

/**
 * Threat detection
 *
 * @property threatName The name of the threat
 * @property timestamp Detection timestamp
 */
@Entity(tableName = "DetectionRecord")
public final class DetectionRecord {

    /**
     * Row id, assigned by the database on insert. The other public columns are the detection's
     * details; the history entries (ThreatHistoryEntry) are stored in these rows too.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String threatId;
    public String description;
    public String urlThreatName;
    public String macId;
    public String appId;
    public boolean isDetection;

    private final String threatName;
    private final long timestamp;

    /**
     * threatName must not be null, because hashCode and equals use it directly.
     */
    public DetectionRecord(final String threatName, final long timestamp) {
        Intrinsics.checkNotNullParameter(threatName, "threatName");
        this.threatName = threatName;
        this.timestamp = timestamp;
    }

    public final String getThreatName() {
        return this.threatName;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public String toString() {
        return "Detections(threatName=" + this.threatName + ", timestamp=" + this.timestamp + ")";
    }

    /**
     * Combines the same two fields that equals compares, so equal records get equal hashes.
     */
    public int hashCode() {
        int result = this.threatName.hashCode();
        result = result * 31 + Long.hashCode(this.timestamp);
        return result;
    }

    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof DetectionRecord)) {
            return false;
        } else {
            final DetectionRecord currentObject = (DetectionRecord) object;
            if (!Intrinsics.areEqual(this.threatName, currentObject.threatName)) {
                return false;
            } else {
                return this.timestamp == currentObject.timestamp;
            }
        }
    }
}
