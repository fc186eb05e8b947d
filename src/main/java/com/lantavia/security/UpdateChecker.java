package com.lantavia.security;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ssd.android.vipre.R;

import java.util.concurrent.TimeUnit;

import app.RemoteConfigHelper;
import com.lantavia.security.receivers.DismissNotificationReceiver;
import notifications.NotificationBuilder;

/**
 * Daily check for a newer app version. The latest version code is published in the remote config
 * ("latest_version_code"); when it is above the installed one, a notification leads to the app's
 * store page.
 */
public final class UpdateChecker extends Worker {

    private static final String WORK_NAME = "com.lantavia.security.UPDATE_CHECK";
    private static final String LATEST_VERSION_KEY = "latest_version_code";
    private static final int NOTIFICATION_ID = 1010;

    public UpdateChecker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedule(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateChecker.class, 1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .build();
        // KEEP leaves an already scheduled check on its own timing.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public static void cancel(Context context) {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        long latest = RemoteConfigHelper.getInstance().getInt(LATEST_VERSION_KEY);
        long installed;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            installed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Result.failure();
        }
        if (latest > installed) {
            showUpdateNotification(context);
        }
        return Result.success();
    }

    private static void showUpdateNotification(Context context) {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, NOTIFICATION_ID, store,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder.show(context, "SECURITY", NOTIFICATION_ID,
                context.getString(R.string.app_name_long),
                context.getString(R.string.new_update_available_notification),
                R.drawable.notification_app_logo, R.color.notification_icon_color,
                true, false, true, open,
                DismissNotificationReceiver.createDismissIntent(context, "new_update_available", null));
    }
}
