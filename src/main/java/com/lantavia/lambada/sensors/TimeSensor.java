/*
 * Keeps an estimate of the current time that follows the clock between changes. Each
 * ACTION_TIME_CHANGED is reported as an LMB_GLOBAL_TIME_CHANGED event with the clock seen at the
 * previous broadcast, the new clock and the automatic-time flag. apply sets the first offset and
 * registers the receiver on its own handler thread. Every broadcast, including the per-minute
 * tick, recomputes estimatedTime from timeOffset and the clock.
 */
package com.lantavia.lambada.sensors;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;

import java.util.Collections;
import java.util.HashSet;

import app.init.AppInitializer;
import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;
import error.reporting.ExceptionReporter;
import logging.Log2;

public class TimeSensor extends BaseSensor {

    private static final String TAG = Log2.tagFor(TimeSensor.class);

    private class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppInitializer.init(context);

            AppContext appContext = AppContext.getInstance();
            String action = intent.getAction();
            // Wall-clock milliseconds, which jump when the time is set.
            long elapsedRealTime = System.currentTimeMillis();

            if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                // lastElapsedTime is the clock value at the previous broadcast, or 0 before the
                // first one.
                AppRecord event = new AppRecord(LmbEventType.LMB_GLOBAL_TIME_CHANGED)
                            .put(ReportField.LONG_TIME_BEFORE, lastElapsedTime)
                            .put(ReportField.LONG_TIME_AFTER, elapsedRealTime)
                            .put(ReportField.BOOLEAN_TIME_AUTO, isAutoTimeEnabled(appContext));

                sendEvent(event);

                // When the resolved time is flagged true, the estimate takes it; otherwise the
                // previous estimate is kept. The offset then maps the new clock onto that
                // estimate. For an estimate of 1,000,000 and a clock set to 4,600,000, the offset
                // becomes -3,600,000 and the estimate computed below stays 1,000,000.
                Pair<Long, Boolean> currentPair = resolveCurrentTime(appContext);
                boolean timeSucessfullySetThroughNtpServer = currentPair.second;
                if (timeSucessfullySetThroughNtpServer) {
                    estimatedTime = currentPair.first;
                }
                timeOffset = estimatedTime - elapsedRealTime;
            }

            estimatedTime = timeOffset + elapsedRealTime;
            lastElapsedTime = elapsedRealTime;
        }
    }

    private static TimeSensor instance;

    private ContentResolver contentResolver;

    private TimeChangeReceiver timeReceiver;
    private Looper looper;

    private long timeOffset;
    private long lastElapsedTime;

    private long estimatedTime;

    private TimeSensor() {
        super(new HashSet<>(Collections.singletonList(LmbEventType.LMB_GLOBAL_TIME_CHANGED)));
        forceEnable();
    }

    public static synchronized TimeSensor getInstance() {
        if (instance == null) {
            instance = new TimeSensor();
        }

        return instance;
    }

    private boolean isAutoTimeEnabled(AppContext appContext) {

        // The resolver is fetched lazily when null; a missing AUTO_TIME setting counts as off.
        if (contentResolver == null) {
            contentResolver = appContext.getContentResolver();
        }
        return Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME, 0) == 1;
    }

    private long readNtpTime() {
        throw new UnsupportedOperationException();
    }

    /**
     * With automatic time on, the system clock is taken as the current time and flagged true.
     * Otherwise readNtpTime is tried, and if it throws, the system clock is returned flagged
     * false.
     */
    private Pair<Long, Boolean> resolveCurrentTime(AppContext appContext) {
        if (isAutoTimeEnabled(appContext)) {
            return new Pair<>(System.currentTimeMillis(), true);
        }

        try {
            return new Pair<>(readNtpTime(), true);
        } catch (Exception e) {
            return new Pair<>(System.currentTimeMillis(), false);
        }
    }

    @Override
    public synchronized void apply(AppContext appContext) {
        contentResolver = appContext.getContentResolver();

        timeOffset = (estimatedTime = resolveCurrentTime(appContext).first) - System.currentTimeMillis();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);

        timeReceiver = new TimeChangeReceiver();

        // A dedicated thread keeps broadcast handling off the main thread; revert quits its
        // looper, which ends the thread.
        HandlerThread handlerThread = new HandlerThread("LAMBADA_TIME_SENSOR_HANDLER_THREAD");
        handlerThread.start();
        looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);

        appContext.registerReceiver(timeReceiver, intentFilter, null, handler);
    }

    @Override
    public void revert(AppContext appContext) {
        try {
            appContext.unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            Log2.error(TAG, "Failed unregistering timeReceiver: " + e.getMessage());
            ExceptionReporter.report(e);
        }
        timeReceiver = null;

        if (looper != null) {
            looper.quit();
        }
        looper = null;
        contentResolver = null;
    }
}
