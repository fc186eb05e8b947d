package com.lantavia.lambada.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lantavia.lambada.cloudcom.NotEnoughTimePassedException;
import com.lantavia.lambada.scanner.falx.FalxScanManager;
import com.lantavia.lambada.sensors.AccessibilitySensor;
import com.lantavia.lambada.sensors.AccessibilitySensor2;
import com.lantavia.lambada.sensors.AppInstallSensor;
import com.lantavia.lambada.sensors.AppPermissionSensor;
import com.lantavia.lambada.sensors.CalnorioImpactDao;
import com.lantavia.lambada.sensors.BaseSensor;
import com.lantavia.lambada.sensors.BatteryOptimizationSensor;
import com.lantavia.lambada.sensors.BatteryStateSensor;
import com.lantavia.lambada.sensors.CameraSensor;
import com.lantavia.lambada.sensors.ConnectivityChangeSensor;
import com.lantavia.lambada.sensors.DefaultBrowserSensor;
import com.lantavia.lambada.sensors.DefaultInputMethodSensor;
import com.lantavia.lambada.sensors.DefaultLauncherSensor;
import com.lantavia.lambada.sensors.DefaultPhoneSensor;
import com.lantavia.lambada.sensors.DefaultSmsSensor;
import com.lantavia.lambada.sensors.DeviceAdminSensor;
import com.lantavia.lambada.sensors.DeviceBootSensor;
import com.lantavia.lambada.sensors.DeviceLanguageSensor;
import com.lantavia.lambada.sensors.DeviceOwnerSensor;
import com.lantavia.lambada.sensors.DeviceStateSensor;
import com.lantavia.lambada.sensors.FalxScanSensor;
import com.lantavia.lambada.sensors.FileSystemSensor;
import com.lantavia.lambada.sensors.PackageChangedSensor;
import com.lantavia.lambada.sensors.PlayProtectSensor;
import com.lantavia.lambada.sensors.SmsSensor;
import com.lantavia.lambada.sensors.SystemSensor;
import com.lantavia.lambada.sensors.TimeSensor;
import com.lantavia.lambada.sensors.UsbSensor;
import com.lantavia.lambada.sensors.UserProfileSensor;
import com.lantavia.lambada.shared.context.AppContext;

import app.cyvaro.CyvaRoConfig;
import app.mivinor.CloudEventManager;
import app.filter.ContextAction;

import androidx.work.WorkManager;

import app.init.AppInitializer;

import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import logging.Log2;
import app.lambada2.LambadaManager;
import error.reporting.ExceptionReporter;
import app.sensors.ProcessSensor;
import app.sensors.ScreenSensor;
import app.telemetry.AppRecord;
import telemetry.TelemetryData;
import util.WorkScheduler;

/**
 * Coordinates the sensors. It builds the sensor list, passes sensor events into the cloud event
 * cache, and schedules polling and background workers once start3 has run.
 */
public class LambadaObserverLogic implements BaseSensor.EventListener {
    private static final String TAG = Log2.tag(LambadaObserverLogic.class);

    private static LambadaObserverLogic instance;
    /**
     * This is static so PollTask and the workers can read it without an instance reference. Until
     * start3 sets it, they skip their work.
     */
    private static boolean started = false;
    private final AppContext context;
    private CyvaRoConfig settings;
    private CloudEventManager cache;
    private ObserverHooks cloudHelper = null;
    private Timer timer = null;
    /**
     * Static so the nested PollTask and the workers can iterate it directly. The concurrent queue
     * lets them iterate while buildSensorList replaces it or shutdown clears it.
     */
    private static ConcurrentLinkedQueue<BaseSensor> sensors = new ConcurrentLinkedQueue<>();

    private WorkManager workManager;

    private final IBinder binder = new LogicBinder();

    private LambadaObserverLogic(AppContext _context) {
        context = _context;
    }

    /**
     * Synchronized so that two starts cannot register the listener and start the process sensor at
     * the same time. Failures are reported, not thrown, so the rest of start3 still runs.
     */
    private synchronized void initEngine(final AppContext ctx) {
        ProcessSensor sensor = ProcessSensor.getInstance();
        try {
            sensor.setListener(this);
            sensor.updateLifecycle(ctx);
            sensor.start();
            sensors.add(sensor);
        } catch (Exception e) {
            ExceptionReporter.getInstance().onError(e);
        }
    }

    /**
     * Polling is cancelled before sensors are reverted, so no new tick refreshes a sensor while it
     * is being reverted.
     */
    private void shutdown() {
        FalxScanManager.getInstance().unbind(context);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        for (BaseSensor sensor : sensors) {
            // A sensor that never started has nothing to revert.
            if (!sensor.isStarted()) {
                continue;
            }
            sensor.revert(context);
            sensor.markStopped();
        }
        // Clearing the shared queue also empties it for PollTask and the workers.
        sensors.clear();
    }

    /**
     * Lazily created singleton. The context from the first call is kept and later arguments are
     * ignored. A null context on the first call throws NullPointerException.
     */
    synchronized static LambadaObserverLogic getInstance(AppContext ctx) {
        if (instance == null) {
            instance = new LambadaObserverLogic(Objects.requireNonNull(ctx));
        }
        return instance;
    }

    /**
     * Reports false when no AccessibilitySensor2 instance is available.
     */
    public static boolean isEngineActive() {
        AccessibilitySensor2 instance = AccessibilitySensor2.peekInstance();
        if (instance == null) {
            return false;
        }

        return instance.isEnabled();
    }

    /**
     * Replaces the static queue instead of appending to it, so a restart does not keep the
     * previous list. The order of insertion is the order in which sensors are refreshed and
     * reverted.
     */
    private void buildSensorList(boolean behavioralAlertEnabled) {
        sensors = new ConcurrentLinkedQueue<>();

        sensors.add(CalnorioImpactDao.getInstance());

        sensors.add(SmsSensor.getInstance());
        sensors.add(AccessibilitySensor2.getInstance(context, behavioralAlertEnabled));
        sensors.add(AppInstallSensor.getInstance());
        sensors.add(ScreenSensor.getInstance());
        sensors.add(ConnectivityChangeSensor.getInstance());
        sensors.add(UsbSensor.getInstance());
        sensors.add(DeviceStateSensor.getInstance());
        sensors.add(PlayProtectSensor.getInstance());
        sensors.add(DeviceBootSensor.getInstance());
        sensors.add(FileSystemSensor.getInstance());
        sensors.add(CameraSensor.getInstance());
        sensors.add(BatteryStateSensor.getInstance());
        sensors.add(PackageChangedSensor.getInstance());
        sensors.add(AppPermissionSensor.getInstance());
        sensors.add(TimeSensor.getInstance());
        sensors.add(FalxScanSensor.getInstance());
        sensors.add(DeviceLanguageSensor.getInstance());
        sensors.add(AccessibilitySensor.getInstance());
        sensors.add(SystemSensor.getInstance());
        sensors.add(DefaultLauncherSensor.getInstance());
        sensors.add(DefaultSmsSensor.getInstance());
        sensors.add(DefaultInputMethodSensor.getInstance());
        sensors.add(DefaultPhoneSensor.getInstance());
        sensors.add(DefaultBrowserSensor.getInstance());
        sensors.add(DeviceAdminSensor.getInstance());
        sensors.add(UserProfileSensor.getInstance());
        sensors.add(DeviceOwnerSensor.getInstance());
        sensors.add(BatteryOptimizationSensor.getInstance());

        // Sensors from the hooks are appended after the built-in ones. A null or empty list adds
        // nothing.
        cloudHelper = ObserverHooks.getInstance(context);

        List<BaseSensor> extra = cloudHelper.getSensors(this);
        if (extra != null && extra.size() > 0) {
            sensors.addAll(extra);
        }

        // Every sensor, including the extra ones, reports back through onEvent.
        for (BaseSensor v : sensors) {
            v.setListener(this);
        }
    }

    /**
     * Updates run on a new thread so the caller is not blocked. A sensor that throws is reported
     * and the remaining sensors still run.
     */
    private static void dispatchSensors(final AppContext ctx, final ConcurrentLinkedQueue<BaseSensor> q) {
        new Thread() {
            @Override
            public void run() {
                for (BaseSensor v : q) {
                    try {
                        v.updateLifecycle(ctx);
                    } catch (Exception e) {
                        ExceptionReporter.report(e);
                    }
                }
            }
        }.start();
    }

    /**
     * Has no effect until the accessibility sensor exists. Before that, the flag reaches it only
     * through start3.
     */
    public static void setBehavioralAlertEnabled(boolean behavioralAlertEnabled) {
        AccessibilitySensor2 accessibilitySensor = AccessibilitySensor2.peekInstance();
        if (accessibilitySensor != null) {
            accessibilitySensor.setEnabled(behavioralAlertEnabled);
        }
    }

    /**
     * A second start keeps the existing timer. The first refresh comes after 10 s (10 * 1000 ms),
     * then one every 10 s.
     */
    private void startPolling() {
        if (timer != null) {
            return;
        }

        timer = new Timer();
        timer.schedule(new PollTask(context), 10 * 1000, 10 * 1000);
    }

    /**
     * The stored periods let WorkScheduler compare the configured period with the one last
     * scheduled. Each is saved after scheduling and read as 0 when never saved.
     */
    private void scheduleWorkers() {
        workManager = WorkManager.getInstance(context);

        SharedPreferences prefs = context.getPreferences("LAMBADA_OBSERVER_SERVICE");
        long desiredPeriod;
        long lastPeriod;
        desiredPeriod = settings.getEventSendingPeriod();
        lastPeriod = prefs.getLong("SEND_EVENTS_INTERVAL", 0);

        // Events are sent after an initial delay equal to the configured period, then repeat at
        // that period.
        WorkScheduler.schedule(workManager, SendEventsWorker.class, "Lambada.SendEventsWorker", desiredPeriod,
                desiredPeriod, lastPeriod, true, false);

        if (desiredPeriod != lastPeriod) {
            prefs.edit().putLong("SEND_EVENTS_INTERVAL", desiredPeriod).apply();
        }

        desiredPeriod = settings.getCyvaRoPeriod();
        lastPeriod = prefs.getLong("CS_INTERVAL", 0);

        // The control-stage check first runs after 10 s (10,000 ms), then repeats at the
        // configured period.
        WorkScheduler.schedule(workManager, CheckCyvaRoWorker.class, "Lambada.CheckCyvaRoWorker",
                TimeUnit.SECONDS.toMillis(10), desiredPeriod, lastPeriod, true, false);
        if (desiredPeriod != lastPeriod) {
            prefs.edit().putLong("CS_INTERVAL", desiredPeriod).apply();
        }
    }

    /**
     * Each event is queued for the next SendEventsWorker flush and also passed to the cache's own
     * handler. The cache is set in start3, so an event arriving earlier throws
     * NullPointerException.
     */
    @Override
    public void onEvent(AppRecord record, ContextAction ctx) {
        cache.queueEvent(record);
        cache.onEvent(record);
    }

    public void onDataReceived(TelemetryData tdata) {
    }

    public class LogicBinder extends Binder {
    }

    // Periodically refreshes every sensor while the observer is started.
    private static class PollTask extends TimerTask {
        private final AppContext context;

        PollTask(AppContext context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Catching everything keeps the Timer thread alive, because an uncaught exception in a
            // TimerTask cancels a java.util.Timer.
            try {
                if (!started) {
                    return;
                }

                for (BaseSensor v : sensors) {
                    try {
                        v.updateLifecycle(context);
                    } catch (Exception e) {
                        ExceptionReporter.report(e);
                    }
                }
                // Exclusions are refreshed once per tick, after all sensors.
                LambadaManager.refreshExclusions(context);
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
    }

    /**
     * WorkManager may create this worker when nothing else in the app has started yet. For that
     * reason the constructor initializes the app before reading the context.
     */
    public static class CheckCyvaRoWorker extends Worker {
        private final AppContext appContext;

        public CheckCyvaRoWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
            AppInitializer.init(context);
            appContext = AppContext.getInstance();
        }

        /**
         * Reschedules the check using the timing carried by the exception, instead of treating it
         * as a failure.
         */
        private void handleNotEnoughTime(NotEnoughTimePassedException e) {
            WorkManager workManager = WorkManager.getInstance(appContext);
            long elapsed = e.getElapsed();
            long remaining = e.getRequired();
            long interval = e.getRequired();

            WorkScheduler.schedule(workManager, CheckCyvaRoWorker.class, "Lambada.CheckCyvaRoWorker", elapsed, remaining, interval, true, true);
        }

        @Override
        public ListenableWorker.Result doWork() {
            try {
                // Returns without doing work when the observer has not started in this process.
                if (!started) {
                    return ListenableWorker.Result.success();
                }

                CloudEventManager cache = CloudEventManager.getInstance(appContext);
                cache.sendCloudControl();
                // Sensor refresh happens only after the cloud control call returns. If that call
                // throws, this step is skipped.
                dispatchSensors(appContext, sensors);
            } catch (NotEnoughTimePassedException e) {
                handleNotEnoughTime(e);
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }

            // Every path, including caught failures, returns this same result.
            return ListenableWorker.Result.success();
        }
    }

    /**
     * Flushes queued events on the periodic schedule set in scheduleWorkers.
     */
    public static class SendEventsWorker extends Worker {
        private final AppContext appContext;

        public SendEventsWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
            AppInitializer.init(context);
            appContext = AppContext.getInstance();
        }

        @Override
        public ListenableWorker.Result doWork() {
            try {
                if (!started) {
                    return ListenableWorker.Result.success();
                }

                CloudEventManager cache = CloudEventManager.getInstance(appContext);
                cache.flushEvents();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }

            return ListenableWorker.Result.success();
        }
    }


    /**
     * Returns a snapshot array; later changes to the queue are not reflected in it.
     */
    public BaseSensor[] getSensors() {
        BaseSensor[] result = new BaseSensor[sensors.size()];
        return sensors.toArray(result);
    }

    /**
     * Requires start3 to have run, because cloudHelper is null before that and again after a stop.
     * The hook is told before the sensors are reverted.
     */
    public void stop() {
        started = false;
        cloudHelper.onStop(context);
        cloudHelper = null;
        shutdown();
    }

    /**
     * The order of steps matters. The sensor list and cache must exist before initEngine and
     * runSensors can produce events for onEvent. Settings must be loaded before scheduleWorkers
     * reads the periods. The hooks are told last.
     */
    void start3(boolean behavioralAlertEnabled) {
        started = true;
        buildSensorList(behavioralAlertEnabled);
        cache = CloudEventManager.getInstance(context);
        settings = CyvaRoConfig.getInstance(context);

        FalxScanManager manager = FalxScanManager.getInstance();
        // Bound here and unbound in shutdown.
        manager.bind(context);

        initEngine(context);
        runSensors(context);

        scheduleWorkers();

        startPolling();

        cloudHelper.onStart(context, cache);
    }

    public void runSensors(AppContext ctx) {
        dispatchSensors(ctx, sensors);
    }
}
