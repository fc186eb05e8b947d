package com.lantavia.antitheft.sdk;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.bd.android.shared.AppLog;

import time.Clock;

/**
 * Started service that uploads one location fix for an UPLOAD_LOCATION intent and then stops
 * itself. A null, empty or unknown action stops it at once.
 */
public class DailyAlarmService extends Service implements LocationProvider.LocationListener {
    private LocationProvider locationProvider = null;

    private void handleIntent(Intent intent) {
        if(intent == null) {
            stopSelf();
        } else {
            String action = intent.getAction();
            if(action == null || action.length() == 0) {
                stopSelf();
            } else if(action.equals("com.lantavia.antitheft.sdk.UPLOAD_LOCATION")) {
                locationProvider = LocationProvider.getInstance(this);
                locationProvider.addListener(this);
                int err = locationProvider.startTracking();
                // startTracking returns -1 when a location permission is missing, and then no
                // location request is made. It returns 0 once a request has been issued.
                if(err != 0) {
                    AppLog.PermissionNotifier.notifyMissing(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION", false, null);
                }
            } else {
                stopSelf();
            }
        }
    }

    @Override
    public void onLocationFix2(Location location) {
        if(locationProvider != null) {
            // The provider is a shared singleton, so the listener is removed first. This way a
            // later fix does not start a second upload from this service.
            locationProvider.removeListener(this);
        }
        if(location != null) {
            int res = CloudMessageManager.sendLocation(this, location);
            // The last location time is recorded only when sendLocation returns 200. Any other
            // result keeps the previous time.
            if(200 == res) {
                AntitheftController.getInstance().setLastLocationTime(Clock.now());
            }
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        handleIntent(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
