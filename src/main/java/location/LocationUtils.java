package location;

import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.LocationResult;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {

    /**
     * Locations more than 5 minutes (300000 ms) apart are judged by time alone in
     * isBetterLocation.
     */
    private static final long MAX_LOCATION_AGE = TimeUnit.MINUTES.toMillis(5);

    /**
     * Null on either side, even both, gives false. Time, latitude and longitude must match
     * exactly; accuracy and other fields are ignored.
     */
    public static boolean isSameLocation(Location l1, Location l2) {
        if (l1 == null || l2 == null) return false;
        return l1.getTime() == l2.getTime() &&
                l1.getLatitude() == l2.getLatitude() &&
                l1.getLongitude() == l2.getLongitude();
    }

    public static String buildTriggerExtrasJson(int trigger) {
        return toJsonPair("TRIGGER_EXTRAS", trigger);
    }

    /**
     * Reads the trigger from the first category that contains the key and parses as a JSON object.
     * Returns -1 when no category parses or the value is not an integer.
     */
    public static int getTriggerExtras(Intent intent) {
        for (String category : intent.getCategories()) {
            if (category.contains("TRIGGER_EXTRAS")) {
                try {
                    JSONObject json = new JSONObject(category);
                    return json.optInt("TRIGGER_EXTRAS", -1);
                } catch (JSONException e) {
                    // Not necessary to handle it
                }
            }
        }
        return -1;
    }

    /**
     * API 26 limits starting services from the background, so from O upward requests go through
     * the receiver-based scheduler.
     */
    public static LocationScheduler createScheduler() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new ServiceLocationScheduler();
        } else return new ReceiverLocationScheduler();
    }

    /**
     * Tries to extract the {@link LocationResult} received through the given intent.
     *
     * @param intent Intent which is expected to carry the {@link LocationResult}.
     */
    public static LocationResult getLocationResult(Intent intent) {
        // A Play services LocationResult takes precedence, and the LOCATIONS_EXTRAS parcelable is
        // the fallback. Null means neither is present.
        if (LocationResult.hasResult(intent))
            return LocationResult.extractResult(intent);
        else if (intent.hasExtra("LOCATIONS_EXTRAS"))
            return intent.getParcelableExtra("LOCATIONS_EXTRAS");

        return null;
    }

    /**
     * A null new location never wins; a non-null one always beats a null current best.
     */
    public static boolean isBetterLocation(Location newLocation, Location currentBestLocation) {
        if (newLocation == null) {
            return false;
        } else if (currentBestLocation == null) {
            return true;
        }

        // Example: a new fix 6 minutes newer (360000 ms) wins at once, and one 6 minutes older
        // loses at once. Within 5 minutes, accuracy decides.
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > MAX_LOCATION_AGE;
        boolean isSignificantlyOlder = timeDelta < -MAX_LOCATION_AGE;
        boolean isNewer = timeDelta > 0;

        // If location is significantly newer, just report it
        if (isSignificantlyNewer) return true;

            // If location is significantly older, just report the current one
        else if (isSignificantlyOlder) return false;

        // Accuracy is a radius in meters, so larger means worse. The difference is truncated to
        // int, e.g. 30.9 - 30.0 gives 0, which counts as equal.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        // Example: new 250 against best 30 gives 220, which is rejected even if newer. New 100
        // against 30 gives 70, accepted only if newer.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isMoreAccurate = accuracyDelta < 0;

        // If new location is more accurate, report it
        if (isMoreAccurate) return true;

            // If new location is newer and with an accuracy similar to the last one, report it
        else if (isNewer && !isLessAccurate) return true;

            // If new location is newer and with an accuracy that does not make the current location
            // obsolete, report it
        else return isNewer && !isSignificantlyLessAccurate;
    }

    private static String toJsonPair(String key, Object value) {
        String result;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);

            result = jsonObject.toString();
        } catch (JSONException e) {
            // The fallback builds the pair by hand, e.g. {"TRIGGER_EXTRAS" : 3}, which
            // getTriggerExtras can still parse.
            result = "{\"" + key + "\" : " + value + "}";
        }

        return result;
    }
}
