package location;

import android.content.Context;
import android.content.Intent;

import com.lantavia.antitheft.sdk.BatteryStateService;
import com.lantavia.antitheft.sdk.DailyAlarmService;
import com.lantavia.antitheft.sdk.GeoLocationService;

/**
 * Implementation of {@link LocationScheduler} that starts a service for each trigger.
 *
 * <p>
 * This implementation is used below API 26.
 * </p>
 */
class ServiceLocationScheduler implements LocationScheduler {
    @Override
    public void schedule(Context context, int trigger) {
        dispatch(context, createIntent(context, trigger));
    }

    /**
     * Creates the service intent based on the trigger requested, to be used with the start service mechanism
     *
     * @param context Context instance used to build the intent.
     * @param trigger A constant specifying the trigger requested.
     * @return An Intent instance specific for this implementation of the scheduler, or null for an unknown trigger.
     */
    @Override
    public Intent createIntent(Context context, int trigger) {
        // Stays null for any trigger other than 1, 2 or 3, which turns schedule into a no-op.
        Intent intent = null;

        switch (trigger) {
            case 1:
                intent = new Intent(context, DailyAlarmService.class);
                intent.setAction("com.lantavia.antitheft.sdk.UPLOAD_LOCATION");
                break;
            case 2:
                intent = new Intent(context, BatteryStateService.class);
                intent.setAction(android.content.Intent.ACTION_BATTERY_CHANGED);
                break;

            // Trigger 3 sets no action; the service class alone identifies it.
            case 3:
                intent = new Intent(context, GeoLocationService.class);
                break;
        }
        return intent;
    }

    /**
     * Starts the service described by the given intent.
     *
     * @param context Context instance used.
     * @param intent  An intent instance containing the trigger.
     */
    @Override
    public void dispatch(Context context, Intent intent) {
        // Null intents from unknown triggers are skipped rather than passed to startService.
        if (intent != null)
            context.startService(intent);
    }
}
