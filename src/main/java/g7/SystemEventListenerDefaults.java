package g7;

import android.os.FileObserver;

import java.util.Arrays;
import java.util.Collection;

/** Default bodies of SystemEventListener's methods. */
public final class SystemEventListenerDefaults {
    private SystemEventListenerDefaults() {
    }

    /** A file written and closed, or moved into the folder. */
    public static Collection getMonitoredEventTypes(SystemEventListener listener) {
        return Arrays.asList(FileObserver.CLOSE_WRITE, FileObserver.MOVED_TO);
    }

    public static boolean isActive(SystemEventListener listener) {
        return true;
    }
}
