package g7;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the downloads folder and hands the events on files with a watched extension to the
 * registered listeners.
 */
public final class SystemEventMonitor {
    private static final CopyOnWriteArrayList<SystemEventListener> listeners = new CopyOnWriteArrayList<>();
    private static FileObserver observer;

    private SystemEventMonitor() {
    }

    public static synchronized void register(SystemEventListener listener, Context context) {
        listeners.addIfAbsent(listener);
        if (observer == null) {
            refresh();
        }
    }

    /** Starts watching the downloads folder again, e.g. once storage access was granted. */
    public static synchronized void refresh() {
        if (observer != null) {
            observer.stopWatching();
        }
        final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        observer = new FileObserver(folder, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String name) {
                if (name == null) {
                    return;
                }
                String path = new File(folder, name).getPath();
                for (SystemEventListener listener : listeners) {
                    boolean watched = false;
                    for (String extension : listener.getWatchedExtensions()) {
                        watched |= name.endsWith(extension);
                    }
                    if (watched && listener.isActive() && listener.getMonitoredEventTypes().contains(event)) {
                        listener.onEvent(new SystemEvent(path, event));
                    }
                }
            }
        };
        observer.startWatching();
    }
}
