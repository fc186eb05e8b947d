/*
 * Pairs an event type with an optional package name; the AppLockEngine handler reads both fields
 * directly.
 */
package app.lock.engine;

/**
 * Engine event
 * Events used internally by the strategy engine
 */
public class EngineEvent {
    EventType type;
    /**
     * Null for events sent without a package, such as SUCCESSFUL_UNLOCK or HIDE_SCREEN.
     */
    String packageName;

    EngineEvent(EventType type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public enum EventType {
        LOCKED_PACKAGE_FOREGROUND, NOT_LOCKED_PACKAGE_FOREGROUND, SUCCESSFUL_UNLOCK,
        MOVE_TO_FOCUS_VIEW, HIDE_NO_FOCUS_VIEW, HIDE_SCREEN, CONFIG_CHANGED, REDRAW_SCREEN, VIEW_ATTACHED;
    }
}
