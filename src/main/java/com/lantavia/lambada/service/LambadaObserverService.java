package com.lantavia.lambada.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import androidx.core.content.ContextCompat;

import com.lantavia.lambada.shared.context.AppContext;

import app.init.AppInitializer;
import logging.Log2;
import error.reporting.ExceptionReporter;
import app.util.DeviceState;

/**
 * Service hosting the observer logic. The first start command starts the logic and destroying it stops it.
 */
public class LambadaObserverService extends Service {
    private static final String TAG = Log2.tag(LambadaObserverService.class);

    private static Notification foregroundNotification = null;
    private static int serviceId = 0;
    private static Boolean bound = false;
    private static final Object lock = new Object();
    private static boolean behavioralAlertEnabled;
    private static DeviceState helper;

    private final IBinder binder = new ServiceBinder();
    private boolean logicStarted = false;

    static void setNotification(Notification notification, int id) {
        synchronized (lock) {
            foregroundNotification = notification;
            serviceId = id;
        }
    }

    /**
     * The flag travels in the intent, so a redelivered intent starts the logic with it. On API 26+
     * the notification travels in the intent so a redelivered intent can restore it.
     */
    static void start(AppContext ctx, boolean enable, ServiceConnection connection) throws ForegroundServiceStartNotAllowedException {
        behavioralAlertEnabled = enable;

        helper = DeviceState.getInstance();
        Intent start = new Intent(ctx, LambadaObserverService.class);
        start.putExtra("lambada_intent_behavioral_alert_enabled", enable);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (foregroundNotification != null) {
                start.putExtra("lambada_intent_notification", foregroundNotification);
                start.putExtra("lambada_intent_service_id", serviceId);
            }

            ContextCompat.startForegroundService(ctx, start);
        } else {
            ctx.startService(start);
        }

        if (connection != null) {
            // BIND_ABOVE_CLIENT asks the system to treat the service as more important than the
            // client binding it.
            bound = ctx.bindService(start, connection, BIND_ABOVE_CLIENT);
        }
    }

    /**
     * If no notification is set, the problem is reported and startForeground is skipped.
     */
    private void startForegroundNotification() {
        if (foregroundNotification == null) {
            Exception e = new Exception(LambadaObserverService.class.getSimpleName() + ".startForegroundNotification called before setting a notification");
            ExceptionReporter.report(e);
            return;
        }
        startForeground(serviceId, foregroundNotification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext context = AppContext.getInstance();
        LambadaObserverLogic.getInstance(context).stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Defaults to true when the extra is missing.
        behavioralAlertEnabled = intent.getBooleanExtra("lambada_intent_behavioral_alert_enabled", true);
        if (!logicStarted) {
            // Starts the logic with the flag from this intent, which a redelivered intent also carries.
            LambadaObserverLogic.getInstance(AppContext.getInstance()).start3(behavioralAlertEnabled);
            logicStarted = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A static notification takes precedence. The extras fill it in only when the static
            // is still null, with id 42 when no id was sent.
            synchronized (lock) {
                if (foregroundNotification == null) {
                    foregroundNotification = intent.getParcelableExtra("lambada_intent_notification");
                    serviceId =  intent.getIntExtra("lambada_intent_service_id", 42);
                }
                // Called on every start command on API 26+, so the service enters the foreground
                // whenever a notification is available.
                startForegroundNotification();
            }
        }

        //we want the service to be restarted if the OS kills it
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class ServiceBinder extends Binder {
        public LambadaObserverService getService() {
            return LambadaObserverService.this;
        }
    }
}
