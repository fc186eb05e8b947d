package app.screen;

/**
 * Receives every screen state change seen by ScreenStateMonitor.
 */
public interface ScreenStateListener {
    void onScreenStateChanged(ScreenState screenState);
}
