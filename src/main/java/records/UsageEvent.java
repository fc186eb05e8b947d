package records;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One protection activity record: its type (1 on-demand scan, 2 package detection, 3 behavioural
 * alert), when it happened and the package concerned, if any.
 */
@Entity(tableName = "usage_event")
public final class UsageEvent {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private final int type;
    private final long timestamp;
    private final String packageName;

    public UsageEvent(int type, long timestamp, String packageName) {
        this.type = type;
        this.timestamp = timestamp;
        this.packageName = packageName;
    }

    @Ignore
    public UsageEvent(int type, long timestamp) {
        this(type, timestamp, null);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPackageName() {
        return packageName;
    }
}
