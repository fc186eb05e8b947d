package scan;

/** State of one file of the on-download scan. */
public enum ScanState {
    SCAN_IN_PROGRESS, SCAN_FINISHED, NEW_EVENT_DIFFERENT_SIZE
}
