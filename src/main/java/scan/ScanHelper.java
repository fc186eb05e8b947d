package scan;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the state of the files being scanned on download. A file whose size changed while it was
 * scanned (the download was still being written) is reported as NEW_EVENT_DIFFERENT_SIZE, so that
 * it is scanned again.
 */
public final class ScanHelper {
    private static final Map<String, Long> sizeAtScanStart = new HashMap<>();

    private ScanHelper() {
    }

    public static synchronized ScanState updateElementState(Context context, String path, StateUpdateType type, ScanState state) {
        long size = new File(path).length();
        if (state == ScanState.SCAN_IN_PROGRESS) {
            sizeAtScanStart.put(path, size);
            return state;
        }
        Long started = sizeAtScanStart.remove(path);
        if (state == ScanState.SCAN_FINISHED && started != null && started != size) {
            return ScanState.NEW_EVENT_DIFFERENT_SIZE;
        }
        return state;
    }

    /** Milliseconds to wait before a file that is still growing is scanned again. */
    public static int retryDelay() {
        return 2000;
    }
}
