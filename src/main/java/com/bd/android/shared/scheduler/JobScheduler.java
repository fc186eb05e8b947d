package com.bd.android.shared.scheduler;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import logging.ErrorListener;

/**
 * Runs tagged jobs through WorkManager. When a job is due, its tag is broadcast as an intent
 * action to this app's receivers, with the job id and extras. Times are in seconds. Scheduling
 * failures go to the error listener.
 */
public final class JobScheduler {

    private static final String EXTRA_JOB_ID = "job_id";
    private static final String EXTRA_JOB_EXTRAS = "job_extras";

    private static final String KEY_TAG = "tag";
    private static final String KEY_ID = "id";
    private static final String KEY_EXTRAS = "extras";
    private static final String ONCE_SUFFIX = ":once";

    private static JobScheduler instance;
    private static volatile ErrorListener errorListener;

    private final Context context;

    private JobScheduler(Context context) {
        this.context = context;
    }

    public static synchronized JobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new JobScheduler(context.getApplicationContext());
        }
        return instance;
    }

    /** Sets the listener that hears about scheduling failures. */
    public void schedule(ErrorListener listener) {
        errorListener = listener;
    }

    // ---- periodic ----

    /**
     * Periodic job: every periodSec, run within the last flexSec of each period. update replaces a
     * job already scheduled under the tag; otherwise that job is kept.
     */
    public void schedule(int id, String tag, String extras, long periodSec, long flexSec,
                         boolean requiresNetwork, boolean update) {
        schedulePeriodic(id, tag, extras, periodSec, flexSec, requiresNetwork, update);
    }

    public void schedulePeriodic(int id, String tag, String extras, long periodSec, long flexSec,
                                 boolean requiresNetwork, boolean update) {
        try {
            PeriodicWorkRequest.Builder builder = flexSec > 0
                    ? new PeriodicWorkRequest.Builder(JobWorker.class, periodSec, TimeUnit.SECONDS, flexSec, TimeUnit.SECONDS)
                    : new PeriodicWorkRequest.Builder(JobWorker.class, periodSec, TimeUnit.SECONDS);
            PeriodicWorkRequest request = builder
                    .setConstraints(constraints(requiresNetwork))
                    .setInputData(data(id, tag, extras))
                    .addTag(tag)
                    .build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(tag,
                    update ? ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE : ExistingPeriodicWorkPolicy.KEEP,
                    request);
        } catch (RuntimeException e) {
            report(e);
        }
    }

    public void schedulePeriodicTask(int id, String tag, String extras, long periodSec, long flexSec,
                                     boolean requiresNetwork, boolean update) {
        schedulePeriodic(id, tag, extras, periodSec, flexSec, requiresNetwork, update);
    }

    public void scheduleRepeatingTask(int id, String tag, String extras, long periodSec,
                                      boolean requiresNetwork, boolean update) {
        schedulePeriodic(id, tag, extras, periodSec, 0, requiresNetwork, update);
    }

    // ---- one-off ----

    /** One-off job that runs delaySec from now. */
    public void schedule(int id, String tag, String extras, long delaySec,
                         boolean requiresNetwork, boolean update) {
        scheduleOnce(id, tag, extras, delaySec, requiresNetwork, update);
    }

    public void scheduleOnce(int id, String tag, String extras, long delaySec,
                             boolean requiresNetwork, boolean update) {
        try {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(JobWorker.class)
                    .setInitialDelay(delaySec, TimeUnit.SECONDS)
                    .setConstraints(constraints(requiresNetwork))
                    .setInputData(data(id, tag, extras))
                    .addTag(tag)
                    .build();
            WorkManager.getInstance(context).enqueueUniqueWork(tag + ONCE_SUFFIX,
                    update ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, request);
        } catch (RuntimeException e) {
            report(e);
        }
    }

    // ---- cancel ----

    /** Cancels every job, periodic or one-off, scheduled under the tag. */
    public void cancel(String tag) {
        try {
            WorkManager.getInstance(context).cancelAllWorkByTag(tag);
        } catch (RuntimeException e) {
            report(e);
        }
    }

    /** Cancels the one-off job waiting under the tag. */
    public void cancelPending(String tag) {
        try {
            WorkManager.getInstance(context).cancelUniqueWork(tag + ONCE_SUFFIX);
        } catch (RuntimeException e) {
            report(e);
        }
    }

    public void cancelRepeatingTask(String tag) {
        cancel(tag);
    }

    public void cancelPeriodicTask(String tag) {
        cancel(tag);
    }

    private static Constraints constraints(boolean requiresNetwork) {
        return new Constraints.Builder()
                .setRequiredNetworkType(requiresNetwork ? NetworkType.CONNECTED : NetworkType.NOT_REQUIRED)
                .build();
    }

    private static Data data(int id, String tag, String extras) {
        return new Data.Builder()
                .putString(KEY_TAG, tag)
                .putInt(KEY_ID, id)
                .putString(KEY_EXTRAS, extras)
                .build();
    }

    private static void report(Exception e) {
        ErrorListener listener = errorListener;
        if (listener != null) {
            listener.logException(e);
        }
    }

    /**
     * Broadcasts the due job's tag to this app.
     */
    public static final class JobWorker extends Worker {

        public JobWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            Data input = getInputData();
            String tag = input.getString(KEY_TAG);
            if (tag == null) {
                return Result.failure();
            }
            Intent intent = new Intent(tag);
            intent.setPackage(getApplicationContext().getPackageName());
            intent.putExtra(EXTRA_JOB_ID, input.getInt(KEY_ID, 0));
            intent.putExtra(EXTRA_JOB_EXTRAS, input.getString(KEY_EXTRAS));
            getApplicationContext().sendBroadcast(intent);
            return Result.success();
        }
    }
}
