package com.lantavia.applock.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.antitheft.TrustedWifiManager;

/**
 * Registered by AntitheftSettings for screen, user and clock changes, which it hands to the lock
 * engine: the screen going off, another user taking the device or a clock change lock the unlocked
 * apps again; the screen coming back on restarts the foreground watch.
 */
public class UserProfilesReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            TrustedWifiManager.getInstance().restart(intent.getAction());
        }
    }
}
