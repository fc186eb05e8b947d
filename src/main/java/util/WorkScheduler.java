package util;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Schedules and cancels WorkManager work for the app.
 */
public final class WorkScheduler {

    private final WorkManager workManager;

    private WorkScheduler(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static WorkScheduler getInstance(Context context) {
        return new WorkScheduler(WorkManager.getInstance(context.getApplicationContext()));
    }

    /** The process's WorkManager. */
    public static WorkManager getSafeWMInstance(Context context) {
        return WorkManager.getInstance(context.getApplicationContext());
    }

    public void cancelAllByTag(String tag) {
        workManager.cancelAllWorkByTag(tag);
    }

    /**
     * Enqueues unique periodic work under the name. Times are in milliseconds. A running schedule
     * is kept unless replace is set or the period differs from lastPeriodMs, the period it was
     * last scheduled with.
     */
    public static void schedule(WorkManager workManager, Class<? extends ListenableWorker> workerClass, String uniqueName,
                                long initialDelayMs, long periodMs, long lastPeriodMs,
                                boolean requiresNetwork, boolean replace) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(requiresNetwork ? NetworkType.CONNECTED : NetworkType.NOT_REQUIRED)
                .build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(workerClass, periodMs, TimeUnit.MILLISECONDS)
                .setInitialDelay(initialDelayMs, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .addTag(uniqueName)
                .build();
        ExistingPeriodicWorkPolicy policy = (replace || periodMs != lastPeriodMs)
                ? ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE
                : ExistingPeriodicWorkPolicy.KEEP;
        workManager.enqueueUniquePeriodicWork(uniqueName, policy, request);
    }
}
