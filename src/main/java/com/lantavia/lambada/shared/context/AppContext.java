package com.lantavia.lambada.shared.context;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.UserManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;

import app.callbacks.MessageCallback;
import com.lantavia.lambada.shared.exception.LambadaSharedNotInitializedException;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application context of the behaviour-monitoring engine, with typed getters for the system
 * services and preference files its sensors use. init must run once before getInstance.
 */
public class AppContext extends ContextWrapper {
    private static AppContext instance;

    private final BroadcastManager broadcastManager = new BroadcastManager();

    private AppContext(Context base) {
        super(base);
    }

    /**
     * Wraps the application context of the specified context; an AppContext is returned as is.
     */
    public static AppContext create(Context context) {
        if (context instanceof AppContext) {
            return (AppContext) context;
        }
        Context app = context.getApplicationContext();
        return new AppContext(app != null ? app : context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = create(context);
        }
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            throw new LambadaSharedNotInitializedException();
        }
        return instance;
    }

    public static AppContext getCurrent() {
        return getInstance();
    }

    public static AppContext getContext() {
        return getInstance();
    }

    public SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public ActivityManager getActivityManager() {
        return (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    }

    public TelecomManager getTelecomManager() {
        return (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
    }

    public TelephonyManager getTelephony() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    public DevicePolicyManager getDevicePolicyManager() {
        return (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public UserManager getUserManager() {
        return (UserManager) getSystemService(Context.USER_SERVICE);
    }

    public CameraManager getCameraManager() {
        return (CameraManager) getSystemService(Context.CAMERA_SERVICE);
    }

    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns the language code of the current locale, e.g. "en".
     */
    public String getLocaleLanguage() {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? getResources().getConfiguration().getLocales().get(0)
                : getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    public String getLanguage() {
        return getLocaleLanguage();
    }

    /**
     * Returns the screen size in pixels as (width, height), or null when it is not known.
     */
    public Pair<Integer, Integer> getScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics == null) {
            return null;
        }
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Returns the screen density in dots per inch.
     */
    public int getDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics != null ? metrics.densityDpi : 0;
    }

    public BroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    /**
     * Delivers the new locale language to the registered callbacks when the device locale changes.
     * One receiver is registered while at least one callback is.
     */
    public class BroadcastManager {
        private final List<MessageCallback> callbacks = new CopyOnWriteArrayList<>();
        private BroadcastReceiver receiver;

        public synchronized void register(MessageCallback callback) {
            if (callback == null || callbacks.contains(callback)) {
                return;
            }
            callbacks.add(callback);
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String language = getLocaleLanguage();
                        for (MessageCallback cb : callbacks) {
                            cb.accept(language);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(receiver, filter);
                }
            }
        }

        public synchronized void unregister(MessageCallback callback) {
            callbacks.remove(callback);
            if (callbacks.isEmpty() && receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }
}
