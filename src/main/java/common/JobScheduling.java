package common;

import androidx.work.ListenableWorker;

import jobs.JobManager;
import util.WorkScheduler;

/**
 * Scheduling helpers on top of the job manager.
 */
public final class JobScheduling {
    private JobScheduling() {
    }

    /**
     * (Re)schedules the worker as unique periodic work under the name, replacing a schedule kept
     * under it. Times are in milliseconds.
     *
     * @param lastPeriodMs    the period the work was last scheduled with
     * @param requiresNetwork run only while a network is connected
     */
    public static void scheduleWorker(JobManager jobManager, Class<? extends ListenableWorker> workerClass, String uniqueName,
                                      long initialDelayMs, long periodMs, long lastPeriodMs, boolean requiresNetwork) {
        WorkScheduler.schedule(jobManager.getWorkManager(), workerClass, uniqueName,
                initialDelayMs, periodMs, lastPeriodMs, requiresNetwork, true);
    }
}
