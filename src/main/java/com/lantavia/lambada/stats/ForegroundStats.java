package com.lantavia.lambada.stats;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ssd.android.vipre.R;

import com.lantavia.lambada.shared.cloudcom.InternetConnectionException;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.screen.ScreenStateMonitor;

import app.mivinor.ControlCloudSender;
import app.init.AppInitializer;
import app.scan.ScanDedupCache;

import melnorex.MelnoRex;

import error.reporting.ExceptionReporter;

import stats.foreground.FgStatsDatabase;

import logging.Log2;

import app.screen.ScreenState;
import app.screen.ScreenStateListener;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ForegroundStats implements ScreenStateListener {

    private static final String TAG = Log2.getTag(ForegroundStats.class);

    /**
     * Static so the retry worker can reach it. It stays null until a ForegroundStats instance has
     * been built in this process.
     */
    private static FgStatsDatabase stateStore;

    private final ShortTermStats shortTermStats;
    private final LongTermStats longTermStats;
    private final AppContext context;
    private static ForegroundStats instance = null;
    private final ScanDedupCache appFilter;
    /**
     * Both tryCollect calls must run, which is why the results are held in variables. Joining the
     * calls with || would skip the long-term one whenever the short-term one returns true.
     */
    private boolean hasPendingStats() {

        boolean shortTermHasPendingStats = shortTermStats.tryCollect();
        boolean longTermHasPendingStats = longTermStats.tryCollect();

        return shortTermHasPendingStats || longTermHasPendingStats;
    }

    public static synchronized ForegroundStats getInstance(AppContext context) {

        if (instance == null)
            instance = new ForegroundStats(context);

        return instance;
    }

    private ForegroundStats(AppContext context) {
        this.context = context;
        stateStore = FgStatsDatabase.getInstance(context);
        shortTermStats = ShortTermStats.getInstance(context);
        longTermStats = LongTermStats.getInstance(context);
        appFilter = ScanDedupCache.getInstance();
        ScreenStateMonitor.getInstance(context).addListener(this);
    }

    private void scheduleRetryIfPending() {
        boolean ret = hasPendingStats();

        if (!ret) {
            return;
        }

        enqueueRetryWork(context);

    }

    /**
     * Pending stats are checked before the managers are stopped.
     */
    private void onScreenOff() {
        scheduleRetryIfPending();
        shortTermStats.stop();
        longTermStats.stop();
    }

    private void onScreenOn() {
        scheduleRetryIfPending();
        shortTermStats.flush();
        longTermStats.flush();
    }

    /**
     * Needs a connected network and backs off linearly from 15 minutes. The fixed name with
     * REPLACE lets a newer request take the place of one still queued under that name.
     */
    private static void enqueueRetryWork(AppContext context) {
        Constraints constraints =
                new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

        OneTimeWorkRequest compressionWork =
                new OneTimeWorkRequest.Builder(RetryStatsSendingWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 15, TimeUnit.MINUTES)
                        .setInitialDelay(0, TimeUnit.MILLISECONDS)
                        .build();

        WorkManager.getInstance(context).enqueueUniqueWork("Lambada.FgStats.RetryFgStatsWorker", ExistingWorkPolicy.REPLACE, compressionWork);
    }

    @Override
    public void onScreenStateChanged(ScreenState state) {
        if (state == ScreenState.SCREEN_STATE_ON_AND_UNLOCKED) {
            onScreenOn();
        } else if (state == ScreenState.SCREEN_STATE_OFF) {
            onScreenOff();
        }
    }

    public void recordPackage(String packageName) {
        scheduleRetryIfPending();
        // Queried once, so both managers receive the same value.
        boolean allowed = appFilter.consumeMatch(packageName);
        shortTermStats.onEvent(packageName, allowed);
        longTermStats.onEvent(packageName, allowed);

    }

    @Keep
    public static class RetryStatsSendingWorker extends Worker {

        public RetryStatsSendingWorker(
                @NonNull final Context appContext,
                @NonNull final WorkerParameters params) {
            super(appContext, params);
            // Initialization runs before the AppContext singleton is fetched, because the worker
            // may run without the app having started it.
            AppInitializer.init(appContext);
            this.context = AppContext.getInstance();
        }

        private boolean postStats(JSONObject data) {
            MelnoRex melnoRex = MelnoRex.getInstance(context, context.getString(R.string.connect_server_url), ControlCloudSender.isEnabled());
            try {
                JSONObject response = melnoRex.post("lambada-fg-stats", data.toString().getBytes());
                // A null response counts as a failure, so the caller keeps its cache.
                return response != null;
            } catch (InternetConnectionException e) {
                // connection error
                return false;
            }
        }

        /**
         * No cached data counts as success. The cache is reset only after a successful post.
         */
        private boolean flushStats(StatsManager collector) {
            boolean status;
            JSONObject data = collector.getCachedStats();
            if (data != null) {
                Log2.debug(TAG, "trying to send stats");
                status = postStats(data);
                if (status) {
                    collector.resetCache();
                }
            } else {
                Log2.debug(TAG, "No stats to send");
                status = true;
            }

            return status;
        }

        @Override
        public ListenableWorker.Result doWork() {
            synchronized (this) {
                try {
                    LongTermStats longTermStats = LongTermStats.getInstance(context);
                    ShortTermStats shortTermStats = ShortTermStats.getInstance(context);
                    // Both managers are flushed even if the first fails.
                    boolean longTermResult = flushStats(longTermStats);
                    boolean shortTermResult = flushStats(shortTermStats);

                    // Unsent stats are cleared only when both flushes succeed. Any other outcome,
                    // or an exception, returns the other result.
                    if (longTermResult && shortTermResult) {
                        ForegroundStats.stateStore.clearUnsentStats();

                        return ListenableWorker.Result.success();
                    }

                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }

                return ListenableWorker.Result.retry();
            }

        }

        @Override
        public void onStopped() {
            super.onStopped();
        }

        private final AppContext context;
    }

}
