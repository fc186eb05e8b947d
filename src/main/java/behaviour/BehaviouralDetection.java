package behaviour;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "behavioural_detection")
public final class BehaviouralDetection {
    /**
     * Null on every object made by the constructors until setRowId assigns it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private Long rowId;
    private String packageName;
    private Integer code;
    private Integer type;

    public BehaviouralDetection(String packageName, Integer code, Integer type) {
        super();

        this.packageName = packageName;
        this.code = code;
        this.type = type;
    }

    // Default-arguments constructor: each set bit of mask replaces that parameter with its default
    @Ignore
    public BehaviouralDetection(String packageName, Integer code, Integer type, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : packageName,
                (mask & 2) != 0 ? Integer.valueOf(0) : code,
                (mask & 4) != 0 ? Integer.valueOf(0) : type);
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final Integer getCode() {
        return this.code;
    }

    public final Integer getType() {
        return this.type;
    }

    public final Long getRowId() {
        return this.rowId;
    }

    public final void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    @Ignore
    public BehaviouralDetection() {
        // Mask 7 sets bits 1, 2 and 4, so this yields packageName "", code 0 and type 0 rather
        // than nulls.
        this((String) null, (Integer) null, (Integer) null, 7, (DefaultConstructorMarker) null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BehaviouralDetection)) {
            return false;
        } else {
            BehaviouralDetection detection = (BehaviouralDetection) other;
            if (!Intrinsics.areEqual(this.packageName, detection.packageName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.code, detection.code)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.type, detection.type);
            }
        }
    }

    @Override
    public int hashCode() {
        String packageName = this.packageName;
        // Example: a null package name, code 1 and type 2 give (0 * 31 + 1) * 31 + 2 = 33.
        int result = (packageName == null ? 0 : packageName.hashCode()) * 31;
        Integer code = this.code;
        result = (result + (code == null ? 0 : code.hashCode())) * 31;
        Integer type = this.type;
        return result + (type != null ? type.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The printed label is BehaviouralDetectionTable, not the class name.
        return "BehaviouralDetectionTable(packageName=" + this.packageName + ", code=" + this.code + ", type=" + this.type + ")";
    }
}
