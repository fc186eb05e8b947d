package app.filesystem;

import android.os.Environment;
import android.os.FileObserver;

import com.lantavia.lambada.shared.context.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Watches the shared storage (its root and the Download folder) for the listeners' file events.
 * Each started listener has its own observers until it is stopped.
 */
public final class FileMonitor {
    private static final Map<FileEventListener, List<FileObserver>> observers = new HashMap<>();

    private FileMonitor() {
    }

    public static String getMountPoint() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Starts watching for the listener; does nothing when it is already started or may not run.
     */
    public static synchronized void start(final FileEventListener listener, AppContext context) {
        if (observers.containsKey(listener) || !listener.shouldRun()) {
            return;
        }
        final Set<Integer> types = listener.getEventTypes();
        final List<String> extensions = listener.getExtensions();
        int mask = 0;
        for (int type : types) {
            mask |= type;
        }
        List<FileObserver> list = new ArrayList<>();
        String mountPoint = getMountPoint();
        String[] dirs = {mountPoint, new File(mountPoint, Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()};
        for (final String dir : dirs) {
            FileObserver observer = new DirObserver(dir, mask) {
                @Override
                public void onEvent(int event, String name) {
                    if (name == null) {
                        return;
                    }
                    int dot = name.lastIndexOf('.');
                    String extension = dot >= 0 ? name.substring(dot) : "";
                    if (!extensions.contains(extension)) {
                        return;
                    }
                    String path = new File(dir, name).getAbsolutePath();
                    int bits = event & FileObserver.ALL_EVENTS;
                    for (int type : types) {
                        if ((bits & type) != 0) {
                            listener.onFileEvent(new FileEvent(type, path, extension));
                        }
                    }
                }
            };
            observer.startWatching();
            list.add(observer);
        }
        observers.put(listener, list);
    }

    public static synchronized void stop(FileEventListener listener) {
        List<FileObserver> list = observers.remove(listener);
        if (list != null) {
            for (FileObserver observer : list) {
                observer.stopWatching();
            }
        }
    }

    /**
     * A FileObserver of one directory.
     */
    private abstract static class DirObserver extends FileObserver {
        @SuppressWarnings("deprecation")
        DirObserver(String dir, int mask) {
            super(dir, mask);
        }
    }
}
