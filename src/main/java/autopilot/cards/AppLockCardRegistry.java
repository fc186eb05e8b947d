/*
 * Declares an empty final class with no fields or methods.
 */
package autopilot.cards;

public final class AppLockCardRegistry {}
