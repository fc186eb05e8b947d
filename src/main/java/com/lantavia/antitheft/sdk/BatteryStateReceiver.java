package com.lantavia.antitheft.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Watches the battery level. When it drops to the low level while discharging, the device location
 * is sent once, so the last position is known before the battery runs out. Charging or a level
 * above the threshold arms it again.
 */
public class BatteryStateReceiver extends BroadcastReceiver {

    private static final int LOW_LEVEL_PERCENT = 15;

    /** Kept for the process: the scheduled check makes a new receiver each time. */
    private static boolean lowReported;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return;
        }
        int percent = level * 100 / scale;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        if (charging || percent > LOW_LEVEL_PERCENT) {
            lowReported = false;
            return;
        }
        AntitheftController controller = AntitheftController.getInstance();
        if (!lowReported && controller != null && controller.isActive()) {
            lowReported = true;
            controller.locate();
        }
    }
}
