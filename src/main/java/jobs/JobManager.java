package jobs;

import android.content.Context;

import androidx.work.WorkManager;

/**
 * Runs jobs through WorkManager under unique names.
 */
public final class JobManager {

    private final Context context;

    private JobManager(Context context) {
        this.context = context;
    }

    public static JobManager getInstance(Context context) {
        return new JobManager(context.getApplicationContext());
    }

    /** The WorkManager the jobs are enqueued on. */
    public WorkManager getWorkManager() {
        return WorkManager.getInstance(context);
    }

    public void enqueueUnique(String uniqueName, ExistingJobPolicy policy, OneTimeJob job) {
        getWorkManager().enqueueUniqueWork(uniqueName, policy.policy, job.request);
    }

    public void cancelUnique(String uniqueName) {
        getWorkManager().cancelUniqueWork(uniqueName);
    }
}
