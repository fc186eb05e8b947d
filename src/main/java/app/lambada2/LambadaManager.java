/*
 * Static front end to the monitoring service, built on shared singletons. Public calls taking a
 * Context pass it to AppInitializer.init and then work on AppContext.getInstance(); start and
 * startForeground first return null outside the main process. Under one static lock, they either
 * rerun the sensors when the service already runs, or load the scan cache, launch a thread for the
 * exception list, foreground stats and scan scheduling, start monitoring and launch the service.
 * Package sets gathered from sensors are cached in knownPackages so refreshExclusions acts only on
 * a change. Events are passed to at most one listener.
 */
package app.lambada2;

import android.app.Notification;
import android.content.Context;
import android.content.ServiceConnection;

import com.lantavia.lambada.scanner.ScanCache;
import com.lantavia.lambada.sensors.BaseSensor;
import com.lantavia.lambada.service.LambadaObserverLogic;
import com.lantavia.lambada.service.ServiceLauncher;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.stats.ForegroundStats;

import app.accessibility.MonitorController;
import app.cyvaro.CyvaRoConfig;
import app.init.AppInitializer;
import app.util.DeviceState;
import app.util.ProcessUtils;

import app.scan.ScanScheduler;

import app.observers.EventObserver;

import error.reporting.ExceptionReporter;

import exceptions.ExceptionList;

import app.events.LambadaEvent;
import app.events.LambadaListener;

import logging.Log2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class LambadaManager {
    private static final Log2 logger = Log2.getInstance();
    private static final String tag = logger.makeTag(LambadaManager.class);
    /**
     * Shared by start and startForeground; being reentrant, it lets startForeground call start
     * while already holding it.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Only one listener is kept; setListener replaces it, and while it is null notifyListener
     * drops events.
     */
    private static LambadaListener listener = null;
    private static final String[] EMPTY_ARRAY = new String[0];
    /**
     * Last package set gathered from active or forced sensors; null until collectPackages first
     * runs.
     */
    private static Set<String> knownPackages = null;
    /**
     * Set lazily by getSensorStrings, and set again on every full start.
     */
    private static DeviceState engine = null;

    public static void addExclusion(Context ctx, String pkg) {
        AppInitializer.init(ctx);
        ExceptionList.getInstance(AppContext.getInstance()).add(pkg);
    }

    public static void refreshExclusions(Context ctx) {
        AppInitializer.init(ctx);
        Set<String> pkgs = collectPackages(AppContext.getInstance());
        // On the first call collectPackages has just stored its own result here, so pkgs equals
        // knownPackages and nothing is applied; later calls apply a set only when its contents
        // differ.
        if (!pkgs.equals(knownPackages)) {
            knownPackages = pkgs;
            LambadaManager.applyExclusions(pkgs);
        }
    }

    public static String[] getSensorStrings(Context ctx) {
        if (LambadaManager.engine == null) {
            LambadaManager.engine = DeviceState.getInstance();
        }

        AppInitializer.init(ctx);

        AppContext appCtx = AppContext.getInstance();
        Set<String> strings = new HashSet<>();
        BaseSensor[] sensors = LambadaManager.getSensors(appCtx);
        // Lists that are null or empty are skipped, and the HashSet merges strings repeated across
        // sensors before conversion to an array.
        for (BaseSensor sensor : sensors) {
            List<String> sensorStrings = sensor.filterItems(appCtx, false);
            if (sensorStrings != null && sensorStrings.size() > 0) {
                strings.addAll(sensorStrings);
            }
        }

        return LambadaManager.engine.toStringArray(strings);
    }

    private static Set<String> collectPackages(AppContext appCtx) {
        Set<String> result = new HashSet<>();
        BaseSensor[] sensors = LambadaManager.getSensors(appCtx);
        for (BaseSensor sensor : sensors) {
            // Sensors that are neither active nor forced contribute nothing, and a null item array
            // is skipped.
            if (sensor.isActive() || sensor.isForced()) {
                String[] sensorPkgs = sensor.getItems();
                if (sensorPkgs != null) {
                    result.addAll(Arrays.asList(sensorPkgs));
                }
            }
        }
        // Only the first collection seeds the cache; refreshExclusions does any later replacement.
        if (knownPackages == null) {
            knownPackages = result;
        }

        return result;
    }

    public static List<String> getExclusions(Context ctx) {
        AppInitializer.init(ctx);
        return ExceptionList.getInstance(AppContext.getInstance()).getPackages();
    }

    public static ServiceConnection startForeground(Context ctx, Notification notification, int id, boolean connect) {
        // Outside the main process this returns null without taking the lock or running the
        // initializer.
        if (!ProcessUtils.isMainProcess(ctx)) {
            return null;
        }

        lock.lock();
        try {
            AppInitializer.init(ctx);
            AppContext appCtx = AppContext.getInstance();
            // While the service runs, a call runs its sensors again and returns null instead of starting it.
            if (LambadaManager.isServiceRunning()) {
                LambadaManager.runSensors(appCtx);
                return null;
            }

            // Stored before start runs, so the notification and id are already set when the
            // launcher starts the service.
            ServiceLauncher.setForegroundNotification(notification, id);
            // start takes the same lock again and repeats the process and running checks, which
            // still pass under this lock.
            return LambadaManager.start(appCtx, connect);
        } finally {
            lock.unlock();
        }
    }

    public static ServiceConnection start(Context ctx, boolean connect) {
        if (!ProcessUtils.isMainProcess(ctx)) {
            return null;
        }

        lock.lock();
        try {
            AppInitializer.init(ctx);
            AppContext appCtx = AppContext.getInstance();
            if (LambadaManager.isServiceRunning()) {
                LambadaManager.runSensors(appCtx);
                return null;
            }

            logger.debug(tag, "Initializing");
            LambadaManager.engine = DeviceState.getInstance();
            ScanCache.getInstance(appCtx);
            // These three run off the calling thread, so start returns without waiting for them
            // and they may still be working after the service starts.
            new Thread() {
                @Override
                public void run() {
                    ExceptionList.getInstance(appCtx);
                    ForegroundStats.getInstance(appCtx);
                    ScanScheduler.schedule(appCtx);
                }
            }.start();

            MonitorController.startMonitoring(true);

            // The connect flag is passed through unchanged, and the launcher's connection is
            // returned to the caller.
            return ServiceLauncher.start(appCtx, connect);
        } finally {
            lock.unlock();
        }
    }

    public static boolean isEnabled(Context ctx) {
        AppInitializer.init(ctx);
        // True only while the service runs and the configuration does not report activation as
        // unrestricted.
        return LambadaManager.isServiceRunning() &&
                !CyvaRoConfig.getInstance(AppContext.getInstance()).isActivationUnrestricted();
    }

    public static boolean isExcluded(Context ctx, String pkg) {
        AppInitializer.init(ctx);
        return ExceptionList.getInstance(AppContext.getInstance()).contains(pkg);
    }

    public static void runSensors(Context ctx) {
        AppInitializer.init(ctx);
        ServiceLauncher.runSensors(AppContext.getInstance());
    }

    public static void removeExclusion(Context ctx, String pkg) {
        AppInitializer.init(ctx);
        ExceptionList.getInstance(AppContext.getInstance()).remove(pkg);
    }

    public static void notifyListener(LambadaEvent event) {
        if (LambadaManager.listener == null) {
            return;
        }

        LambadaManager.listener.onEvent(event);
    }

    private static void applyExclusions(Set<String> all) {
    }

    private static BaseSensor[] getSensors(AppContext ctx) {
        return ServiceLauncher.getSensors(ctx);
    }

    public static boolean isActive() {
        // Requires the service to be running and the observer logic to report its engine active;
        // either alone gives false.
        return LambadaManager.isServiceRunning() && LambadaObserverLogic.isEngineActive();
    }

    public static boolean isServiceRunning() {
        return ServiceLauncher.isRunning();
    }

    public static void setListener(LambadaListener callback) {
        LambadaManager.listener = callback;
    }

    public static void setObserverEnabled(boolean enable) {
        LambadaObserverLogic.setBehavioralAlertEnabled(enable);
    }

    public static void registerObserver(EventObserver observer) {
        // The observer becomes the global error handler, replacing whatever ExceptionReporter held
        // before.
        ExceptionReporter.setGlobalErrorHandler(observer);
    }
}
