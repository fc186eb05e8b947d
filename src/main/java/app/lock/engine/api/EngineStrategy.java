package app.lock.engine.api;

import app.lock.engine.EngineEvent;

/**
 * A way of showing the lock (screen overlay or focus view). The engine hands each event to the
 * method of its current state.
 */
public interface EngineStrategy {
    /** 1 = screen overlay, 2 = focus view */
    int getType();

    void reset();

    void destroy();

    void onNotShownEvent(EngineEvent event);

    void onVisibleEvent(EngineEvent event);

    void onSmartUnlockEvent(EngineEvent event);
}
