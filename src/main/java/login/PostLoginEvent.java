package login;

/**
 * EventBus event posted once the user has signed in and the account data is loaded; subscribers
 * refresh what depends on the account.
 */
public class PostLoginEvent {
}
