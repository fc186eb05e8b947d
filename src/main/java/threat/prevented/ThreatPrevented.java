package threat.prevented;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "threats_prevented")
public final class ThreatPrevented {
    private final String threatAppName;

    private final String threatPackageName;

    /**
     * A null id is bound as NULL on insert, so SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;

    /**
     * Passes mask 3, so both names become empty strings.
     */
    @Ignore
    public ThreatPrevented() {
        this(null, null, 3, null);
    }

    public ThreatPrevented(String threatPackageName, String threatAppName) {
        this.threatPackageName = threatPackageName;
        this.threatAppName = threatAppName;
    }

    @Ignore
    public ThreatPrevented(String threatPackageName, String threatAppName, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 of i replaces the package name with "" and bit 2 replaces the app name; a clear
        // bit keeps the argument passed in.
        this((i & 1) != 0 ? "" : threatPackageName, (i & 2) != 0 ? "" : threatAppName);
    }

    public final Long getId() {
        return this.id;
    }

    public final String getThreatAppName() {
        return this.threatAppName;
    }

    public final String getThreatPackageName() {
        return this.threatPackageName;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ThreatPrevented)) {
            return false;
        }

        ThreatPrevented that = (ThreatPrevented) other;

        if (!Intrinsics.areEqual(threatPackageName, that.threatPackageName)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.threatAppName, that.threatAppName)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null names hash as 0; the package-name hash is multiplied by 31 before the app-name hash
        // is added.
        return (this.threatPackageName == null ? 0 : this.threatPackageName.hashCode()) * 31 + (this.threatAppName == null ? 0 : this.threatAppName.hashCode());
    }

    @Override
    public String toString() {
        return "ThreatsPreventedTable(threatPackageName=" + this.threatPackageName + ", threatAppName=" + this.threatAppName + ")";
    }
}
