package app.notifications;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ServiceLocator;

import com.bd.android.shared.AppLog;

/**
 * The "turn on notifications" indicator that the dashboard and some cards show while the app may
 * not post notifications. A click asks for the notification permission, or opens the app's
 * notification settings when the permission cannot be asked for.
 */
public final class CardHelper {
    private static final String TAG = "CardHelper";

    /** Launcher of the permission request of the screen currently started; null otherwise. */
    private static ActivityResultLauncher<String> permissionLauncher;

    private CardHelper() {
    }

    private static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private static boolean needsRuntimePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED;
    }

    /** Shows the indicator while notifications are off, hides it otherwise. */
    public static void setupNotificationView(Context context, ImageView view, String source) {
        updateNotificationView(context, view, areNotificationsEnabled(context));
    }

    /** Hides the indicator once notifications are on (activated), shows it otherwise. */
    public static void updateNotificationView(Context context, ImageView view, boolean activated) {
        if (view != null) {
            view.setVisibility(activated ? View.GONE : View.VISIBLE);
        }
    }

    /** The screen stops: its permission launcher is no longer usable. */
    public static void teardownNotificationView(Context context, ImageView view) {
        permissionLauncher = null;
    }

    /**
     * Keeps the screen's launcher for later clicks and asks for the notification permission now
     * if it is needed and not granted.
     */
    public static void requestNotificationPermission(Context context, Activity activity, ActivityResultLauncher<String> launcher) {
        permissionLauncher = launcher;
        if (needsRuntimePermission(context)) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /** Reports, from the given screen, that notifications are still off. */
    public static void checkNotificationPermission(Context context, String source, Fragment fragment) {
        if (!areNotificationsEnabled(context)) {
            ServiceLocator.getAccountManager().trackEvent("notifications", source, "disabled");
        }
    }

    /**
     * The indicator was clicked: asks for the permission through the kept launcher, or opens the
     * app's notification settings.
     */
    public static void requestActivation(Context context, ImageView view, String source, Fragment fragment) {
        ServiceLocator.getAccountManager().trackEvent("notifications", source, "interacted");
        if (permissionLauncher != null && needsRuntimePermission(context)) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            AppLog.w(TAG, "No notification settings screen: " + e.getMessage());
        }
    }

    /** The notification permission was granted. */
    public static void onActivated(Context context) {
        ServiceLocator.getAccountManager().trackEvent("notifications", "permission", "granted");
    }
}
