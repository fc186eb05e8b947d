package app.usagestats;

import androidx.lifecycle.LiveData;

/**
 * Counters of what the protection did (detections, on-demand scans, shown notifications) and the
 * upsell decision built on them.
 */
public interface UsageStatistics {
    LiveData<Integer> getDetectionCount();

    LiveData<Integer> getScanCount();

    LiveData<Integer> getPendingCount();

    LiveData<Integer> getLastCount();

    boolean isThresholdReached();

    boolean shouldShowUpsell();

    void setTracking(boolean tracking);

    void onNotificationShown();

    void recordPackageEvent(String packageName);

    void recordOnDemandScan();
}
