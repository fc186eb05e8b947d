package util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.Objects;

/**
 * Small helpers the screens share: argument checks, notification dismissal, app commands and the
 * time stamp of activity log entries.
 */
public final class ActivityLauncher {

    /** Broadcast action of the commands sent through sendCommand. */
    private static final String ACTION_COMMAND = "com.ssd.android.vipre.action.COMMAND";
    private static final String EXTRA_COMMAND = "command";

    private ActivityLauncher() {
    }

    // ---- argument checks ----

    public static <T> T checkNotNull(T value) {
        return Objects.requireNonNull(value);
    }

    public static <T> T checkNotNull(T value, String message) {
        return Objects.requireNonNull(value, message);
    }

    public static <T> T requireNonNull(T value, String message) {
        return checkNotNull(value, message);
    }

    public static <T> T wrap(T value) {
        return checkNotNull(value);
    }

    public static <T> Class<T> getJavaClass(Class<T> cls) {
        return checkNotNull(cls);
    }

    /**
     * True when the context is an activity (or wraps one) that is finishing or destroyed.
     */
    public static boolean isFinishingOrDestroyed(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) break;
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    // ---- notifications ----

    public static void dismiss(int notificationId, Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    public static void cancelNotification(int notificationId, Context context) {
        dismiss(notificationId, context);
    }

    public static void dismissNotification(int notificationId, Context context) {
        dismiss(notificationId, context);
    }

    // ---- commands ----

    /**
     * Sends the command code to the app's own receivers as a broadcast limited to this package.
     */
    public static void sendCommand(int command, Context context) {
        Intent intent = new Intent(ACTION_COMMAND);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, command);
        context.sendBroadcast(intent);
    }

    // ---- activity log ----

    /** Time stamp of a new activity log entry. */
    public static long defaultTarget() {
        return System.currentTimeMillis();
    }

    public static long getSource() {
        return defaultTarget();
    }

    public static long getSourceName() {
        return defaultTarget();
    }
}
