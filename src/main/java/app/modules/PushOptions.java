package app.modules;

import android.app.Notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options collected by PushClient.Builder and handed to the SDK start as its config: whether the
 * SDK logs, and how push messages are presented (the notification shown while a push command runs,
 * the sound it plays).
 */
public final class PushOptions implements SdkConfig {
    private boolean enabled;
    private NotificationConfig notification;
    private SoundConfig sound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNotification(NotificationConfig notification) {
        this.notification = notification;
    }

    public void setSound(SoundConfig sound) {
        this.sound = sound;
    }

    @Override
    public boolean isLoggingEnabled() {
        return enabled;
    }

    /**
     * The presentation options as the JSON meta sent with the push registration, or null when
     * neither a notification nor a sound was set.
     */
    @Override
    public String getPushDispatchMeta() {
        if (notification == null && sound == null) {
            return null;
        }
        JSONObject meta = new JSONObject();
        try {
            if (notification != null) {
                meta.put("notification_id", notification.getNotificationId());
            }
            if (sound != null) {
                meta.put("sound", sound.getSound());
            }
        } catch (JSONException e) {
            return null;
        }
        return meta.toString();
    }

    /**
     * The notification shown while a push command runs; only its id goes into the registration
     * meta.
     */
    public static final class NotificationConfig {
        private final int notificationId;

        public NotificationConfig(Notification notification, int notificationId) {
            this.notificationId = notificationId;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    public static final class SoundConfig {
        private final String sound;

        public SoundConfig(String sound) {
            this.sound = sound;
        }

        public String getSound() {
            return sound;
        }
    }
}
