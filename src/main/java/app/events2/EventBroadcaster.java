/*
 * Keeps one process-wide, insertion-ordered set of observers and passes each broadcast event, with
 * its details and package name, to every registered observer in registration order, on the calling
 * thread.
 */
package app.events2;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dispatches events to the registered observers
 */
public final class EventBroadcaster {
    private static Set<Observer> observers;
    public static final EventBroadcaster INSTANCE = new EventBroadcaster();

    static {
        observers = new LinkedHashSet<>();
    }

    private EventBroadcaster() {
    }

    public final synchronized void addObserver(Observer obs) {
        Intrinsics.checkNotNullParameter(obs, "obs");

        // The instance method locks the singleton, but broadcast locks the class, so this inner
        // class lock is what keeps an add from running during a broadcast loop.
        synchronized (EventBroadcaster.class) {
            if (!observers.contains(obs)) {
                observers.add(obs);
            }
        }
    }

    public static final synchronized void broadcast(String event, String details, String packageName) {
        for (Observer obs : observers) {
            obs.onEvent(event, details, packageName);
        }
    }

    /**
     * Receives the events sent through {@link EventBroadcaster#broadcast(String, String, String)}
     */
    public interface Observer {
        void onEvent(String event, String details, String packageName);
    }
}
