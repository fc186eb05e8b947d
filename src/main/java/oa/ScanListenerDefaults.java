package oa;

/**
 * Default bodies of ScanListener's optional methods.
 */
public final class ScanListenerDefaults {
    private ScanListenerDefaults() {
    }

    /** Counts are optional: a listener that keeps none ignores them. */
    public static void onCount(ScanListener listener, int scannedCount, int toScanCount) {
    }
}
