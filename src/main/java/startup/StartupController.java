package startup;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.ServiceLocator;

/**
 * Brings the app back to its start state when the user logs out.
 */
public final class StartupController {

    public static final StartupController INSTANCE = new StartupController();

    private StartupController() {
    }

    /**
     * Drops the cached services, so they are built again for the next account. With
     * clearNotifications the notifications of the old session are removed too.
     */
    public void reset(Context context, boolean clearNotifications) {
        ServiceLocator.reset();
        if (clearNotifications) {
            NotificationManagerCompat.from(context).cancelAll();
        }
    }
}
