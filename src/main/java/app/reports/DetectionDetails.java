/*
 * Pairs a detection count with the string resource id of its label; WeeklyReportViewModel builds
 * one for each non-clean detection type with a positive count on a day. Equality and hashing cover
 * both fields.
 */
package app.reports;

public final class DetectionDetails {
    private final int count;
    private final int labelResId;

    public DetectionDetails(int count, int labelResId) {
        this.count = count;
        this.labelResId = labelResId;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getLabelResId() {
        return this.labelResId;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DetectionDetails)) {
            return false;
        }
        DetectionDetails detectionDetails = (DetectionDetails) other;
        if (this.count != detectionDetails.count) {
            return false;
        }
        return this.labelResId == detectionDetails.labelResId;
    }

    public int hashCode() {
        return (this.count * 31) + this.labelResId;
    }

    public String toString() {
        return "DetectionDetails(count=" + this.count + ", labelResId=" + this.labelResId + ")";
    }
}
