/*
 * A notification listener service that passes system notification callbacks on to registered
 * NotificationListener objects. Listeners and the connected flag are static, so registrations made
 * through getInstance survive the system creating the service object. The constructor makes each
 * new object the one getInstance returns. Posted and removed notifications are converted to
 * StatusNotification and forwarded only while connected, and only to listeners that report
 * themselves active.
 */
package com.lantavia.lambada.sensors;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.concurrent.CopyOnWriteArraySet;

import app.init.AppInitializer;
import notifications.NotificationListener;
import notifications.StatusNotification;
import logging.Log2;

public class NotificationsSensor$NotificationService extends NotificationListenerService {

    private static final String TAG = Log2.tagFor(NotificationsSensor$NotificationService.class);

    private static final Object lock = new Object();
    private static NotificationsSensor$NotificationService instance;
    private static final CopyOnWriteArraySet<NotificationListener> listeners = new CopyOnWriteArraySet<>();
    private static boolean connected = false;

    /**
     * Creates an object only when none exists yet; when the system later constructs the service,
     * the constructor replaces it, so earlier callers may hold a different object.
     */
    public static NotificationsSensor$NotificationService getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new NotificationsSensor$NotificationService();
            }
        }

        return instance;
    }

    public NotificationsSensor$NotificationService() {
        super();

        synchronized (lock) {
            instance = this;
        }
    }

    /**
     * A listener added while already connected gets onConnected at once, because it missed the
     * earlier call; the set keeps one entry per listener even if it is registered twice.
     */
    public void registerListener(NotificationListener listener) {
        if (connected) {
            listener.onConnected();
        }

        listeners.add(listener);
        Log2.debug(TAG, "registerListener() listeners size = " + listeners.size());
    }

    public void unregisterListener(NotificationListener listener) {
        listeners.remove(listener);
        Log2.debug(TAG, "unregisterListener() listeners size = " + listeners.size());
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        // Initialization runs before the connected flag is set and before listeners are told.
        AppInitializer.init(this);

        connected = true;
        for (NotificationListener listener : listeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        Log2.debug(TAG, "onListenerDisconnected() listeners size = " + listeners.size());
        connected = false;

        for (NotificationListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!connected) {
            return;
        }

        // Converted once with flag 1 for posted notifications, while removals use 0; a null
        // conversion drops the notification for all listeners.
        StatusNotification status = StatusNotification.fromNotification(sbn, 1);

        if (status == null) {
            return;
        }

        for (NotificationListener listener : listeners) {
            if (listener.isActive()) {
                listener.onNotificationPosted(status);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (!connected) {
            return;
        }

        for (NotificationListener listener : listeners) {
            StatusNotification status = StatusNotification.fromNotification(sbn, 0);

            if (status == null) {
                return;
            }

            if (listener.isActive()) {
                listener.onNotificationRemoved(status);
            }
        }
    }
}
