/*
 * Static helpers for the antitheft features. They build the tap intent of the permanent foreground
 * notification, check usage-stats access, publish authentication results on the default EventBus,
 * and decide whether the evening smart-unlock reminder is due. The settings-based checks go
 * through AntitheftSettings.getInstance().
 */
package app.antitheft;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import com.bd.android.shared.SharedUtils2;
import notifications.NotificationBuilder;
import org.greenrobot.eventbus.EventBus;
import time.Clock;
import ids.FileIdentifier;

public class AntitheftUtils {
    public static NotificationCompat.Builder buildForegroundNotification(Context context) {
        // When the boolean resource is true, the builder gets ResIdsThree.secondResId as its color
        // argument; otherwise it gets 0.
        int color = context.getResources().getBoolean(ResIdsTwo.resId) ? ResIdsThree.secondResId : 0;

        String tag = "permanent_foreground_notification";

        // Requires the app to have a launch activity, since the returned intent is used without a
        // null check.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        intent.putExtra("source", tag);

        // FLAG_IMMUTABLE exists only from API 23. It is combined with FLAG_UPDATE_CURRENT so that
        // a PendingIntent already made with the same request code, derived from the tag, takes the
        // new extras.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                FileIdentifier.getId(tag),
                intent,
                flag | PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder builder = NotificationBuilder.createBuilder(context, color);

        builder.setContentIntent(pendingIntent);

        return builder;
    }

    /**
     * Only MODE_ALLOWED counts as granted, so MODE_DEFAULT and MODE_IGNORED both give false.
     */
    static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        if (appOpsManager == null)
            return false;

        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());

        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void postResult(AuthResult.Outcome outcome, int code, String message) {
        AuthResult result = new AuthResult(outcome, code, message);

        EventBus.getDefault().post(result);
    }

    /**
     * The hour test is inclusive from 20 to 23. Example: 21:30 gives 21 and passes, while 00:10
     * gives 0 and fails. Wi-Fi, smart Wi-Fi and no dialog recorded today are also required.
     */
    public static boolean shouldShowNightReminder(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        AntitheftSettings settings = AntitheftSettings.getInstance();

        return SharedUtils2.isOnWifi(context)
                && settings.isSmartWifiEnabled()
                && hour >= 20
                && hour <= 23
                && !settings.isSameDay(settings.getSmartUnlockDialogTime(), Clock.now());
    }

    static boolean hasUsageAccess() {
        return AntitheftSettings.getInstance().canUseUsageStats();
    }

    /**
     * Applies only on API 22 and lower. There, hasUsageAccess reports whether a usage-access
     * settings screen exists, not whether access was granted.
     */
    public static boolean needsUsageAccessPrompt() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && !hasUsageAccess();
    }
}
