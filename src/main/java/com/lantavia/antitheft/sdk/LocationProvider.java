package com.lantavia.antitheft.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.bd.android.shared.AppLog;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.core.content.ContextCompat;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * Process-wide singleton holding the location listeners, the pending intents keyed by trigger
 * type, and the last fix received.
 */
public class LocationProvider {

    private static final String TAG = "b";

    /**
     * Not synchronized. The first context passed to getInstance is kept, and later contexts are
     * ignored.
     */
    private static LocationProvider instance;

    private ArrayList<LocationListener> listeners;
    /**
     * One intent per trigger type. Adding another with the same type replaces the earlier one.
     */
    private Map<Integer, Intent> pendingIntents;
    private final Context context;

    private Location lastLocation;

    FusedLocationProviderClient client;

    private LocationProvider(Context context) {

        lastLocation = null;

        this.context = context;

        listeners = new ArrayList<>();
        pendingIntents = new ConcurrentHashMap<>();

        client = LocationServices.getFusedLocationProviderClient(context);
    }

    public static LocationProvider getInstance(Context context) {

        if (instance == null) {
            instance = new LocationProvider(context);
        }

        return instance;
    }

    private static void notifyListener(Object o, Location loc) {
        if (o instanceof LocationListener) {
            ((LocationListener) o).onLocationFix2(loc);
            AppLog.v(TAG, "notifyListeners(..) ... notify onLocationFix(..)");
        }
    }

    private void updateLocation(Location loc) {
        lastLocation = loc;
        notifyListeners2(loc);
    }

    @SuppressWarnings("unchecked")
    private void notifyListeners2(Location loc) {

        // listeners registered through addListener, each notified on its own thread
        ArrayList<Object> tempListeners;
        synchronized (listeners) {
            tempListeners = (ArrayList<Object>) listeners.clone();
        }
        for (Object o : tempListeners) {
            if (o != null) {
                // Each listener runs on its own new thread. Callbacks can therefore overlap and do
                // network work without blocking the caller.
                new Thread(() -> notifyListener(o, loc)).start();
            }
        }

        // pending intents registered through addPendingIntent
        for (Integer transactionId : pendingIntents.keySet()) {
            Intent in = pendingIntents.get(transactionId);
            if (in != null) {
                // The fix is wrapped in a one-element LocationResult under LOCATIONS_EXTRAS, which
                // replaces any earlier value.
                in.putExtra("LOCATIONS_EXTRAS", LocationResult.create(Collections.singletonList(loc)));
                AppLog.v(TAG, "notifyListeners(..) ... notify sendBroadcast(..)");
                context.sendBroadcast(in);
            }
        }
    }

    private void requestLocationUpdates() {

        int fineLocationPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);

        // A request is made if either fine or coarse permission is granted. startTracking,
        // however, requires both.
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED
                && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Asks for a single current fix, not continuous updates. The result can be null, and it is
        // stored and passed on unchanged.
        client.getCurrentLocation(100, null).addOnSuccessListener(location -> {
                    updateLocation(location);
                })
                .addOnFailureListener(e -> {
                    logError(e);
                    notifyListeners2(null);
                });
    }

    public int startTracking() {

        int coarseLocationPerm = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPerm = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);

        // Coarse permission is checked before fine. Each missing one is reported, and the method
        // returns -1 without requesting a location.
        if (coarseLocationPerm != PackageManager.PERMISSION_GRANTED) {
            AppLog.PermissionNotifier.notifyMissing(context, android.Manifest.permission.ACCESS_COARSE_LOCATION, false, null);
            return -1;
        }

        if (fineLocationPerm != PackageManager.PERMISSION_GRANTED) {
            AppLog.PermissionNotifier.notifyMissing(context, android.Manifest.permission.ACCESS_FINE_LOCATION, false, null);
            return -1;
        }

        requestLocationUpdates();
        return 0;
    }

    /**
     * Method used to check if the location is enabled in the device settings.
     * @return <code>true</code> if a non-passive provider is enabled, <code>false</code> otherwise
     */
    public boolean isLocationEnabled() {
        // Any enabled provider other than the passive one counts. It is false when only the
        // passive provider is enabled or none is.
        boolean result = true;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        for (String provider : providers) {
            if (!provider.equals(LocationManager.PASSIVE_PROVIDER)) {
                if (locationManager.isProviderEnabled(provider)) {
                    return result;
                }
            }
        }
        result = false;
        return result;
    }

    private static void logError(Exception e) {
        // getInstance() here builds the manager if none exists yet.
        AppLog.reportException(AntitheftManager.getInstance().getAuthProvider(), e);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Interface used for handling events related to the device's location.
     */
    public interface LocationListener {
        /**
         * Called when a new location is found.
         * @param loc the location that is now available
         */
        void onLocationFix2(Location loc);
    }

    public void addListener(LocationProvider.LocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void addPendingIntent(Intent pendingIntent, int triggerType) {
        pendingIntents.put(triggerType, pendingIntent);
    }

    /**
     * Remove a pending intent from the list.
     * @param triggerType the trigger type the intent was registered with
     * @return <code>true</code> if the intend was removed
     * <code>false</code> if the intent did not exist in the list
     */
    public boolean cancelPendingIntent(int triggerType) {
        // A second cancel for the same trigger type returns false, which callers use to send only
        // once.
        Intent intent = pendingIntents.remove(triggerType);
        return intent != null;
    }

    public void removeListener(LocationProvider.LocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void removePendingIntent(int triggerType) {
        pendingIntents.remove(triggerType);
    }
}
