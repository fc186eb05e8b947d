package g7;

import java.util.Collection;

/** Listener of the file events of SystemEventMonitor, for files with the watched extensions. */
public interface SystemEventListener {
    void onEvent(SystemEvent event);

    Collection<String> getWatchedExtensions();

    Collection getMonitoredEventTypes();

    boolean isActive();
}
