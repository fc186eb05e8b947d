/*
 * Turns a trigger into an intent aimed at LocationReceiver, with the trigger stored as a JSON
 * category, and hands it to the location provider. dispatch registers the intent under its trigger
 * before starting tracking. If startTracking returns nonzero, it reports the coarse-location
 * permission as not granted and removes that registration.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.bd.android.shared.AppLog;
import com.lantavia.antitheft.sdk.LocationProvider;
import com.lantavia.antitheft.sdk.location.LocationReceiver;

/**
 * Implementation of {@link LocationScheduler} that delivers location requests to {@link LocationReceiver}.
 *
 * <p>
 * This implementation is used on API 26+.
 * </p>
 */
class ReceiverLocationScheduler implements LocationScheduler {
    /**
     * Log tag for the messages written by dispatch.
     */
    private static final String TAG = "b";

    @Override
    public void schedule(Context context, int trigger) {
        dispatch(context, createIntent(context, trigger));
    }

    @Override
    public void dispatch(Context context, Intent intent) {
        if (intent != null) {
            LocationProvider locationProvider = LocationProvider.getInstance(context);
            // The trigger is read back from the intent's category, giving -1 when no category
            // holds it.
            locationProvider.addPendingIntent(intent, LocationUtils.getTriggerExtras(intent));

            AppLog.v(TAG, "tryGetLocation(..) ... getLocation()");
            int locationError = locationProvider.startTracking();

            // Any nonzero result counts as a failure, and the pending intent is withdrawn.
            if (locationError != 0) {
                AppLog.Permissions.report(context, Manifest.permission.ACCESS_COARSE_LOCATION, false, null);

                locationProvider.removePendingIntent(LocationUtils.getTriggerExtras(intent));
                AppLog.v(TAG, "tryGetLocation(..) ... haven't PERMISSION_GRANTED");
            }
        }
    }

    @Override
    public Intent createIntent(Context context, int trigger) {
        Intent intent = new Intent(context, LocationReceiver.class);
        intent.setAction("com.lantavia.antitheft.sdk.RECEIVE_NEW_LOCATIONS");
        String jsonTrigger = LocationUtils.buildTriggerExtrasJson(trigger);
        // The category is JSON such as {"TRIGGER_EXTRAS":3}, which LocationUtils.getTriggerExtras
        // parses back into 3.
        intent.addCategory(jsonTrigger);

        return intent;
    }
}
