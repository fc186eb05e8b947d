package com.lantavia.lambada.service;

import android.app.Notification;
import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.init.AppInitializer;
import com.lantavia.lambada.shared.context.AppContext;

import androidx.work.ForegroundInfo;

import kotlin.coroutines.Continuation;

import logging.Log2;

/**
 * Starts the observer logic through WorkManager when the foreground service may not be started.
 */
public class LambadaObserverWorker extends CoroutineWorker {
    private static final String TAG = Log2.tag(LambadaObserverWorker.class);

    private static int serviceId = 0;
    private static Notification foregroundNotification = null;

    private final AppContext context;
    private final boolean behavioralAlertEnabled;

    /**
     * The behavioral-alert flag defaults to true when the input data lacks it.
     */
    public LambadaObserverWorker(Context context, WorkerParameters params) {
        super(context, params);
        AppInitializer.init(context);
        this.context = AppContext.getInstance();
        Data inputData = params.getInputData();
        behavioralAlertEnabled = inputData.getBoolean("BEHAVIOR_ALERTS_ENABLED", true);
    }

    /**
     * Set through ServiceLauncher together with the service's copy. Until then the id is 0 and the
     * notification null.
     */
    static void setNotification(Notification notification, int id) {
        foregroundNotification = notification;
        serviceId = id;
    }

    @Override
    public Object doWork(Continuation<? super ListenableWorker.Result> continuation) {
        // Starts the logic in this process and returns right away. Sensors keep running on their
        // own threads and timer.
        LambadaObserverLogic.getInstance(context).start3(behavioralAlertEnabled);
        return ListenableWorker.Result.success();
    }

    @Override
    public ForegroundInfo getForegroundInfo(Continuation<? super ForegroundInfo> continuation) {
        return new ForegroundInfo(serviceId, foregroundNotification);
    }
}
