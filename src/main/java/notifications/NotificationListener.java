package notifications;

/**
 * Client of the notification listener service: told when the system connects or disconnects the
 * service and, while active, of each posted and removed notification.
 */
public interface NotificationListener {
    void onConnected();

    void onDisconnected();

    boolean isActive();

    void onNotificationPosted(StatusNotification notification);

    void onNotificationRemoved(StatusNotification notification);
}
