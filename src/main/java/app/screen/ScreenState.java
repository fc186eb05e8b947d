package app.screen;

/**
 * State of the device screen as reported by ScreenStateMonitor.
 */
public enum ScreenState {
    SCREEN_STATE_OFF,
    /**
     * The screen is on but the keyguard still covers it.
     */
    SCREEN_STATE_ON_AND_LOCKED,
    SCREEN_STATE_ON_AND_UNLOCKED
}
