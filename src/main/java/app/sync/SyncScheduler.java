package app.sync;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import analytics.Configuration2;

import com.lantavia.karma.work.SyncWorker;

/**
 * Schedules the analytics sync: one pending SyncWorker at a time, run after the configured sync
 * interval, so the events stored meanwhile go out in one batch.
 */
public final class SyncScheduler {
    public static final String WORK_NAME = "karma_events_sync";

    private SyncScheduler() {
    }

    public static void enqueueDelayedSync(Context context) {
        long delay = Math.max(0, Configuration2.getSyncInterval());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncWorker.class)
                .setInitialDelay(delay, Configuration2.getSyncIntervalUnit())
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request);
    }
}
