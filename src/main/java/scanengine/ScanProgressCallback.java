package scanengine;

import java.util.ArrayList;

/**
 * Callback of an on-demand scan: stage 1 building the package list, 2 analyzing, 3 asking the
 * cloud; counts; the results at the end.
 */
public interface ScanProgressCallback {
    void onProgress(int current, int total);

    void onResults(ArrayList<ScanEntry> results);

    void onStage(int stage, String currentApp, int count);
}
