package app.threat;

import androidx.lifecycle.LiveData;

/**
 * Source of the progress of the running scan. Each value is the latest DetectionResult; observers
 * pick the results they care about through a DetectionFilter.
 */
public interface ScanDataSource {

    LiveData<DetectionResult> getScanProgress();
}
