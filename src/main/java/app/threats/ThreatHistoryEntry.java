/*
 * Immutable record of one threat history item, mapped by Room onto columns of the DetectionRecord
 * table using the column names in its annotations. The constructor rejects null strings and the
 * getters expose each field. equals and hashCode both cover all five fields, so equal entries hash
 * alike.
 */
package app.threats;

import androidx.room.ColumnInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Threats history
 *
 * @property packageName the name of the package
 * @property threatName the threat name
 * @property appName the app name
 * @property timestamp the entry timestamp
 * @property isApp whether this entry is about an app
 */
public final class ThreatHistoryEntry {

    /**
     * Entries are rows of the DetectionRecord table (see ExplainableDetectionsDAO.insertThreat):
     * the column names below are where each field is stored.
     */
    @ColumnInfo(name = "threatName")
    private final String packageName;
    /**
     * Field names differ from their columns: threatName lives in threatId, appName in description
     * and isApp in isDetection, so renaming a field leaves storage unchanged.
     */
    @ColumnInfo(name = "threatId")
    private final String threatName;
    @ColumnInfo(name = "description")
    private final String appName;
    private final long timestamp;
    @ColumnInfo(name = "isDetection")
    private final boolean isApp;

    public ThreatHistoryEntry(final String packageName, final String threatName, final String appName, final long timestamp, final boolean isApp) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(threatName, "threatName");
        Intrinsics.checkNotNullParameter(appName, "appName");
        this.packageName = packageName;
        this.threatName = threatName;
        this.appName = appName;
        this.timestamp = timestamp;
        this.isApp = isApp;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getThreatName() {
        return this.threatName;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the same value as isApp(), so the two getters are interchangeable.
     */
    public final boolean isAppFlag() {
        return this.isApp;
    }

    /**
     * The getter Room reads the isApp column through.
     */
    public final boolean isApp() {
        return this.isApp;
    }

    public String toString() {
        return "ThreatsHistory(packageName=" + this.packageName + ", threatName=" + this.threatName + ", appName=" + this.appName + ", timestamp=" + this.timestamp + ", isApp=" + this.isApp + ")";
    }

    public int hashCode() {
        int result = this.packageName.hashCode();
        result = result * 31 + this.threatName.hashCode();
        result = result * 31 + this.appName.hashCode();
        result = result * 31 + Long.hashCode(this.timestamp);
        // Booleans add 1 or 0; for example, two entries differing only in isApp differ by exactly
        // 1 in hash.
        result = result * 31 + (this.isApp ? 1 : 0);
        return result;
    }

    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ThreatHistoryEntry)) {
            return false;
        } else {
            final ThreatHistoryEntry currentObject = (ThreatHistoryEntry)object;
            // Intrinsics.areEqual is a null-tolerant equals; fields are compared in declaration
            // order and the first mismatch returns false.
            if (!Intrinsics.areEqual(this.packageName, currentObject.packageName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.threatName, currentObject.threatName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.appName, currentObject.appName)) {
                return false;
            } else if (this.timestamp != currentObject.timestamp) {
                return false;
            } else {
                return this.isApp == currentObject.isApp;
            }
        }
    }
}
