package com.lantavia.antitheft.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * The battery-state check started by the service location scheduler (below Android 8): reads the
 * current battery state and lets {@link BatteryStateReceiver} act on it.
 */
public class BatteryStateService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            new BatteryStateReceiver().onReceive(this, battery);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
