package app.filesystem;

import android.os.FileObserver;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives events of files with the listed extensions on the storage watched by FileMonitor. An
 * event type is a mask of FileObserver event bits; an event is delivered once for every type
 * whose bits it has.
 */
public interface FileEventListener {
    /** A file was created, written and closed, moved in, or deleted. */
    Set<Integer> DEFAULT_EVENT_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            FileObserver.CREATE, FileObserver.CLOSE_WRITE, FileObserver.MOVED_TO, FileObserver.DELETE)));

    Set<Integer> getEventTypes();

    /** @return the extensions to report, with the leading dot, matched exactly */
    List<String> getExtensions();

    void onFileEvent(FileEvent event);

    /** @return whether the listener may run now (e.g. it holds the storage permission) */
    boolean shouldRun();
}
