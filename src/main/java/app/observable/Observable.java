package app.observable;

/**
 * Marks a component whose progress others can watch, as ScanController does for the upsell
 * animation. It declares no members of its own.
 */
public interface Observable {
}
