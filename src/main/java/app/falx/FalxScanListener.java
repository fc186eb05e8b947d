package app.falx;

/**
 * Receives the results of Falx scans.
 */
public interface FalxScanListener {
    void onScanEvent(FalxScanEvent event);
}
