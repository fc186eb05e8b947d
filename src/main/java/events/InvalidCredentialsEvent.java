package events;

/**
 * EventBus event posted when the account server no longer accepts the stored credentials. The
 * reason names why ("LOGOUT", "EULA_BROKEN", "INVALIDATE_MANY", "DEVICE_REMOVED",
 * "ACCOUNT_DELETED"), or is null when the server gave none.
 */
public class InvalidCredentialsEvent {
    private final String reason;

    public InvalidCredentialsEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
