/*
 * WorkManager worker that calls AppRepController.sendIfDue and returns success whenever doWork
 * completes. When the call comes too early, it schedules itself again through JobScheduling under
 * a unique name, using the remaining wait and the full interval carried by the exception. Any
 * other exception is passed to ExceptionReporter, and a failure while reporting is reported again
 * through the same reporter.
 */
package com.lantavia.lambada.gplay.cs;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.init.AppInitializer;

import com.lantavia.lambada.shared.context.AppContext;

import common.JobScheduling;

import error.reporting.ExceptionReporter;

import jobs.JobManager;

import logging.Log2;

public class GooglePlayControlWorker extends Worker {
    /**
     * Static, and reassigned by every constructor call.
     */
    private static String TAG;
    private final AppContext sharedContext;
    private final ExceptionReporter crashReporter;
    private final Log2 logger;

    public GooglePlayControlWorker(final Context context, WorkerParameters params) {
        super(context, params);
        AppInitializer.init(context);
        sharedContext = AppContext.getInstance();
        crashReporter = ExceptionReporter.getInstance();
        logger = Log2.getInstance();
        TAG = logger.getTag(GooglePlayControlWorker.class);
    }

    private void handleTooEarly(GooglePlayTooEarlyException e) {
        JobManager mgr = JobManager.getInstance(sharedContext);
        // With the sendIfDue example, this passes 39,200,000 from getElapsed and then 43,200,000
        // twice from getRequired.
        JobScheduling.scheduleWorker(
                mgr, GooglePlayControlWorker.class, "LambadaGPlay.CheckCyvaRoWorker",
                e.getElapsed(), e.getRequired(), e.getRequired(),
                true);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            AppRepController appRepController =
                    AppRepController.getInstance(sharedContext);

            appRepController.sendIfDue();
        } catch (GooglePlayTooEarlyException e) {
            try {
                // A scheduling failure is only reported, and doWork still returns success.
                handleTooEarly(e);
            } catch (final Exception err) {
                crashReporter.onError(err);
            }
        } catch (final Exception err) {
            try {
                crashReporter.onError(err);
            } catch (final Exception reportErr) {
                // If reporting itself throws, that second exception goes to the same reporter.
                crashReporter.onError(reportErr);
            }
        }

        return ListenableWorker.Result.success();
    }
}
