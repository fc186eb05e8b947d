package com.lantavia.antitheft.sdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavia.antitheft.sdk.LocationJobIntentService;

/**
 * Receives the location fixes that the location scheduler asked for (action
 * com.lantavia.antitheft.sdk.RECEIVE_NEW_LOCATIONS, the trigger in a category) and hands them to
 * {@link LocationJobIntentService}.
 */
public class LocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.lantavia.antitheft.sdk.RECEIVE_NEW_LOCATIONS".equals(intent.getAction())) {
            LocationJobIntentService.enqueueWork(context, intent);
        }
    }
}
