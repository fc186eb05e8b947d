package com.lantavia.antitheft.sdk;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

/**
 * Service class used to obtain the device location.
 * Once a location is obtained, it is sent through the {@link CloudMessageManager}.
 */
public class GeoLocationService extends Service implements LocationProvider.LocationListener {
	/**
	 * Assigned in onStartCommand. It is null only if a fix arrives before any start command, which
	 * is why onLocationFix2 checks it.
	 */
	private LocationProvider locationProvider = null;

	/**
	 * Called once a location is received.
	 * The listener is removed and the location, if any, is sent through the {@link CloudMessageManager}.
	 * The service is stopped.
	 * @param location the new location received
	 */
	@Override
	public void onLocationFix2(Location location) {
		if(locationProvider != null) {
			locationProvider.removeListener(this);
		}
		if(location != null) {
			// The result of sendLocation is not checked here, and unlike DailyAlarmService no
			// last-location time is recorded.
			CloudMessageManager.sendLocation(this, location);
		}
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Initialize the location provider
		locationProvider = LocationProvider.getInstance(this);
		locationProvider.addListener(this);
		int err = locationProvider.startTracking();
		if(err != 0) {
			// A missing permission means no request was issued and no fix will come. So the
			// listener is removed and the service stops instead of waiting.
			locationProvider.removeListener(this);
			stopSelf();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
