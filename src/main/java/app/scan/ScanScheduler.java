package app.scan;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.lantavia.lambada.gplay.cs.GooglePlayControlWorker;
import com.lantavia.lambada.shared.context.AppContext;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the engine's daily check of the Google Play scanning state with the cloud. The work is
 * unique, so scheduling again keeps the existing schedule.
 */
public final class ScanScheduler {
    private static final String WORK_NAME = "LambadaGPlay.PeriodicCheckWorker";

    private ScanScheduler() {
    }

    public static void schedule(AppContext context) {
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(GooglePlayControlWorker.class, 1, TimeUnit.DAYS).build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }
}
