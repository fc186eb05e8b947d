package events;

/**
 * EventBus event posted when a user has logged in.
 */
public final class LoginEvent {
}
