package com.lantavia.lambada.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.work.Data;

import com.lantavia.lambada.sensors.BaseSensor;
import com.lantavia.lambada.shared.context.AppContext;

import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import app.init.AppInitializer;
import logging.Log2;

/**
 * Starts the observer as a service. On API 31+ it falls back to a WorkManager job when a
 * foreground service may not be started.
 */
public class ServiceLauncher {
    private static final String TAG = Log2.tag(ServiceLauncher.class);

    private static LambadaObserverService service;
    private static boolean started = false;
    private final static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((LambadaObserverService.ServiceBinder) binder).getService();
            if (service == null) {
                return;
            }
            AppInitializer.init(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // When a bound service goes away, the app is reinitialized and the logic is notified.
            if (service != null) {
                AppInitializer.init(service);
                LambadaObserverLogic.getInstance(AppContext.getInstance()).onDataReceived(null);
            }
            service = null;
        }
    };

    private static boolean fallbackUsed = false;

    /**
     * With the fallback there is no binding to watch, so having started counts as running.
     * Otherwise, running means a service is currently bound.
     */
    public static boolean isRunning() {
        if (!started) {
            return false;
        }

        if (!fallbackUsed) {
            return service != null;
        }

        return true;
    }

    public static void setForegroundNotification(Notification notification, int id) {
        LambadaObserverWorker.setNotification(notification, id);
        LambadaObserverService.setNotification(notification, id);
    }

    public static ServiceConnection start(AppContext context, boolean enableBehavioralAlerts) {
        started = true;

        // ForegroundServiceStartNotAllowedException exists only from API 31 (S), so it is caught
        // only on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                ServiceConnection connection = serviceConnection;
                LambadaObserverService.start(context, enableBehavioralAlerts, connection);
                // Reset so that a successful start clears an earlier fallback.
                fallbackUsed = false;
                return connection;
            } catch (ForegroundServiceStartNotAllowedException e) {
                // The flag is passed under the key the worker reads. Null is returned because
                // nothing is bound in this case.
                fallbackUsed = true;
                Data inputData = new Data.Builder().putBoolean("BEHAVIOR_ALERTS_ENABLED", enableBehavioralAlerts).build();

                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LambadaObserverWorker.class)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .setInputData(inputData).build();

                WorkManager.getInstance(context).enqueue(request);
                return null;
            }
        } else {
            ServiceConnection connection = serviceConnection;
            LambadaObserverService.start(context, enableBehavioralAlerts, connection);
            return connection;
        }
    }

    public static BaseSensor[] getSensors(AppContext context) {
        return LambadaObserverLogic.getInstance(context).getSensors();
    }

    public static void runSensors(AppContext ctx) {
        LambadaObserverLogic.getInstance(ctx).runSensors(ctx);
    }

}
