package com.lantavia.applock.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.antitheft.AntitheftSettings;

/**
 * Registered by AntitheftSettings for screen, user and clock changes. When the screen goes off,
 * another user takes the device or the clock is changed, the apps unlocked so far are locked
 * again: the last unlocked and last protected packages are forgotten.
 */
public class UserProfilesReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_SCREEN_OFF.equals(action)
                || Intent.ACTION_USER_BACKGROUND.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)) {
            AntitheftSettings settings = AntitheftSettings.getInstance();
            if (settings != null) {
                settings.setLastUnlockedPack(null);
                settings.setLastProtectedPack(null);
            }
        }
    }
}
