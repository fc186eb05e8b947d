package events;

/**
 * EventBus event posted when the user signs out of the account; subscribers drop their
 * account-bound state.
 */
public class LogoutEvent {
}
