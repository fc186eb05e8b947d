package com.lantavia.antitheft.sdk;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;

import androidx.core.app.CrashFreeJobIntentService;
import androidx.core.app.JobIntentService;

import com.bd.android.shared.AppLog;
import com.google.android.gms.location.LocationResult;

import java.util.List;

import time.Clock;
import location.LocationUtils;

/**
 * Handles RECEIVE_NEW_LOCATIONS work. The trigger type in the intent decides what happens to the
 * location: type 1 records the send time on success, type 2 reports success or failure to the
 * controller, and type 3 only sends.
 */
public class LocationJobIntentService extends CrashFreeJobIntentService {

    private static final String TAG = LocationJobIntentService.class.getSimpleName();

    private void processSingleLocation(Intent intent) {
        Location location = extractLocation(intent);
        if (location != null) {
            int res = sendLocationToCloud(location, intent);
            if(200 == res) {
                AntitheftController.getInstance().setLastLocationTime(Clock.now());
            }
        }
    }

    private void notifyLocationStatus(Intent i) {
        Location location = extractLocation(i);
        // The pending intent for this trigger is removed even when no location was extracted. A
        // location is sent only if an intent had been registered, so each registration gives at
        // most one upload.
        boolean cancelled = LocationProvider.getInstance(this).cancelPendingIntent(LocationUtils.getTriggerExtras(i));
        if (cancelled && location != null) {
            // The level is -1 when the intent carries no battery level.
            int level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int result = CloudMessageManager.sendLocation(LocationJobIntentService.this, location);
            AntitheftController controller = AntitheftController.getInstance();

            if (200 == result) {
                controller.onLocationSent(location.toString());
            } else {
                controller.onLocationFailed(level);
            }
        }
    }

    private void reportLocation(Intent intent) {

        Location location = extractLocation(intent);
        if (location != null) {
            sendLocationToCloud(location, intent);
        }
    }

    private Location extractLocation(Intent intent) {
        LocationResult locationResult = LocationUtils.getLocationResult(intent);
        AppLog.v(TAG, "parseLocationFromIntent(..) locationResult = " + ((locationResult == null) ? "NULL" : locationResult.toString()));

        Location newLocation;
        if (locationResult != null) {
            List<Location> results = locationResult.getLocations();

            if (!results.isEmpty()) {
                // The first entry is the starting best and is taken out of the list, so the loop
                // compares only the remaining entries against it.
                Location bestLocation = results.remove(0);
                for (Location location : results) {
                    if (LocationUtils.isBetterLocation(location, bestLocation)) {
                        bestLocation = location;
                    }
                }
                Location previousLocation = LocationProvider.getInstance(this).getLastLocation();

                // The fix is accepted when it is better than the provider's last location, when
                // there is no last location, or when it is the same place. Otherwise null is
                // returned and the caller sends nothing.
                if (LocationUtils.isBetterLocation(bestLocation, previousLocation) ||
                        previousLocation == null ||
                        LocationUtils.isSameLocation(previousLocation, bestLocation)) {
                    newLocation = bestLocation;
                } else {
                    newLocation = null;
                }

            } else {
                newLocation = null;
            }
        } else {
            newLocation = null;
        }

        return newLocation;
    }

    /**
     * Removing the registration here makes the send one-shot per trigger type. Callers compare the
     * return only with 200, so 706 counts as not sent.
     */
    private int sendLocationToCloud(Location location, Intent intent) {
        boolean cancelled = LocationProvider.getInstance(this).cancelPendingIntent(LocationUtils.getTriggerExtras(intent));
        if (cancelled)
            return CloudMessageManager.sendLocation(LocationJobIntentService.this, location);

        // no pending request registered for this trigger
        return 706;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        AppLog.v(TAG, "antitheft.LocationJobIntentService, action=" + action);
        if(action != null && action.length() != 0) {
            if(action.equals("com.lantavia.antitheft.sdk.RECEIVE_NEW_LOCATIONS")) {
                switch (LocationUtils.getTriggerExtras(intent)) {
                    case 1:
                        processSingleLocation(intent);
                        break;
                    case 2:
                        notifyLocationStatus(intent);
                        break;
                    case 3:
                        reportLocation(intent);
                        break;
                    case -1:// no trigger type in the intent
                        break;
                    default:
                        // Trigger types other than 1, 2, 3 and -1 fail the job instead of being
                        // ignored.
                        throw new IllegalStateException("Unexpected value: " + LocationUtils.getTriggerExtras(intent));
                }
            }
        }
    }

    public static void enqueueWork(Context context, Intent intent) {
        // All work for this service shares one fixed job id.
        JobIntentService.enqueueWork(context, LocationJobIntentService.class, 110, intent);
    }
}
