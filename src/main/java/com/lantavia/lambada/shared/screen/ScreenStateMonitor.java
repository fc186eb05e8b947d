package com.lantavia.lambada.shared.screen;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import app.screen.ScreenState;
import app.screen.ScreenStateListener;

import com.lantavia.lambada.shared.context.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the screen on, off and unlock broadcasts, remembers when the screen was last switched
 * on and off (elapsedRealtime base) and passes each change to the registered listeners.
 */
public class ScreenStateMonitor {
    private static ScreenStateMonitor instance;

    private final Context context;
    private final List<ScreenStateListener> listeners = new CopyOnWriteArrayList<>();

    private volatile Long lastOnTime;
    private volatile Long lastOffTime;
    private volatile boolean screenOn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                lastOffTime = SystemClock.elapsedRealtime();
                notifyListeners(ScreenState.SCREEN_STATE_OFF);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenOn = true;
                lastOnTime = SystemClock.elapsedRealtime();
                notifyListeners(isLocked() ? ScreenState.SCREEN_STATE_ON_AND_LOCKED : ScreenState.SCREEN_STATE_ON_AND_UNLOCKED);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                notifyListeners(ScreenState.SCREEN_STATE_ON_AND_UNLOCKED);
            }
        }
    };

    private ScreenStateMonitor(AppContext context) {
        this.context = context;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.screenOn = pm == null || pm.isInteractive();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The receiver is registered once, with the context of the first call.
     */
    public static synchronized ScreenStateMonitor getInstance(AppContext context) {
        if (instance == null) {
            instance = new ScreenStateMonitor(context);
        }
        return instance;
    }

    public static ScreenStateMonitor forContext(AppContext context) {
        return getInstance(context);
    }

    public void register(ScreenStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addListener(ScreenStateListener listener) {
        register(listener);
    }

    public void unregister(ScreenStateListener listener) {
        listeners.remove(listener);
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * Null until the screen has been switched on while the monitor was running.
     */
    public Long getLastOnTime() {
        return lastOnTime;
    }

    /**
     * Null until the screen has been switched off while the monitor was running.
     */
    public Long getLastOffTime() {
        return lastOffTime;
    }

    private boolean isLocked() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    private void notifyListeners(ScreenState state) {
        for (ScreenStateListener listener : listeners) {
            listener.onScreenStateChanged(state);
        }
    }
}
