package app.command;

/**
 * When App Lock asks for the PIN again after an app was unlocked.
 */
public enum RelockPolicy {
    EVERYTIME,
    UNTIL_SCREEN_LOCK,
    BRIEF_EXIT
}
