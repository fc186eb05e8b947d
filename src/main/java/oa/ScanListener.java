package oa;

import java.util.ArrayList;

/**
 * Receives the replies of one scan request: progress per package, the scanned and to-scan
 * counts, and the results once the scan has finished.
 */
public interface ScanListener {
    void onProgress(int action, String packageName, int progress);

    void onFinished(ArrayList<ScanResult> results);

    void onCount(int scannedCount, int toScanCount);
}
