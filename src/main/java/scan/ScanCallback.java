package scan;

import java.util.ArrayList;

import oa.ScanResult;

/**
 * Listener of the running scan (ScanManager.registerListener) and of single file scans.
 */
public interface ScanCallback {
    void onProgress(int progressType, String packageName, int progress);

    void onResultsReceived(ArrayList<ScanResult> results);
}
