/*
 * WorkManager worker that asks the shared EventTracker to resync pending events, then reports
 * success once that call returns.
 */
package com.lantavia.karma.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import analytics.EventTracker;

public final class SyncWorker extends Worker {
    public SyncWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        EventTracker.Companion.getInstance().resyncPending();
        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;
    }
}
