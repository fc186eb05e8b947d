/*
 * Stores license data for each app id in a private preferences file and keeps the parsed
 * LicenseInfo objects in an in-memory map. Every value is kept under a fixed key prefix followed
 * by the app id. getLicense2 fills the cache lazily from preferences, and saveLicense writes the
 * preference and reloads the cached object so both hold the same data. saveServerTime adds a
 * server_time field to the stored JSON through saveLicense, and clearAll empties both stores.
 */
package com.bd.android.connect.subscriptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bd.android.connect.login.LoginManager;
import com.bd.android.shared.AppLog;

import time.Clock;

import logging.ErrorListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class LicenseStore {
	private static final String TAG = "c";

	private SharedPreferences prefs;
	private Map<String, LicenseInfo> licenses;

	LicenseStore(Context ctx) {
		this.prefs = ctx.getSharedPreferences("bd.subscriptions", Context.MODE_PRIVATE);
		licenses = new HashMap<>();
	}

	void clearAll() {
		prefs.edit().clear().apply();
		licenses.clear();
	}

	/**
	 * On a cache miss, loads whatever readLicenseData returns, which is "" when nothing is stored,
	 * and caches that result. A null result is reported to the login manager's error listener,
	 * together with the cached app ids, when both exist.
	 */
	LicenseInfo getLicense2(String appId) {
		ErrorListener errorListener = null;
		LicenseInfo subscriptionInfo = null;
		if (!licenses.containsKey(appId)) {
			subscriptionInfo = new LicenseInfo().load(readLicenseData(appId));
			licenses.put(appId, subscriptionInfo);
		}

		if (subscriptionInfo == null) {
			subscriptionInfo = licenses.get(appId);
		}

		LoginManager login = LoginManager.getInstance();
		if (login != null) {
			errorListener = login.getErrorListener();
		}

		if (errorListener != null && subscriptionInfo == null) {
			// report information on subscriptions
			errorListener.onError(
					String.format(
							Locale.ENGLISH,
							"Subscription info is null!!! subscriptions app ids=%s" ,
							licenses.keySet()));
		}

		return subscriptionInfo;
	}

	/**
	 * An empty app id always yields 2004 and deletes the unsuffixed key. Otherwise 2004 is
	 * returned only when no reason is stored for that app.
	 */
	int getStatusReason(String appId) {
		int status = 2004;
		if (TextUtils.isEmpty(appId)) {
			// delete legacy key
			prefs.edit().remove("PREF_LICENSE_STATUS_REASON").apply();
		} else {
			status = prefs.getInt("PREF_LICENSE_STATUS_REASON" + appId, status);
		}
		return status;
	}

	/**
	 * getLastCheck returns 0 for an app that was never stamped here.
	 */
	void saveLastCheck(String appId) {
		long time = Clock.now();
		prefs.edit().putLong("PREF_LICENSE_LAST_CHECK" + appId, time).apply();
	}

	long getLastCheck(String appId) {
		return prefs.getLong("PREF_LICENSE_LAST_CHECK" + appId, 0L);
	}

	/**
	 * A null licenseData removes the data, last-check and status-reason keys for the app. The
	 * cached object is still created if missing and loaded with null.
	 */
	void saveLicense(String appId, String licenseData) {
		if (licenseData == null) {
			// deleting license related data for this app
			prefs.edit().remove("PREF_LICENSE_DATA" + appId)
					.remove("PREF_LICENSE_LAST_CHECK" + appId)
					.remove("PREF_LICENSE_STATUS_REASON" + appId).apply();
		} else {
			prefs.edit().putString("PREF_LICENSE_DATA" + appId, licenseData).apply();
		}

		if (!licenses.containsKey(appId)) {
			licenses.put(appId, new LicenseInfo());
		}
		licenses.get(appId).load(licenseData);
	}

	void saveServerTime(String appId, long currentTime) {
		String response = readLicenseData(appId);
		// Without stored data there is no JSON to amend. Data that fails to parse is left
		// unchanged by the empty catch.
		if(TextUtils.isEmpty(response)) {
			return;
		}
		JSONObject licenseData = null;
		try {
			licenseData = new JSONObject(response);
			licenseData.put("server_time", currentTime);
			saveLicense(appId, licenseData.toString());
		} catch (JSONException e) {
			// just do nothing
		}
	}

	/**
	 * Each legacy key that is present is copied under the app-id suffix, overwriting any value
	 * already there, and removed in the same edit. A second call therefore moves nothing.
	 */
	void migrateLegacyKeys(String appId) {
		// data
		String globalLicenseKey = "PREF_LICENSE_DATA";
		if (prefs.contains(globalLicenseKey)) {
			prefs.edit().putString(
					globalLicenseKey + appId,
					prefs.getString(globalLicenseKey, ""))
					.remove(globalLicenseKey)
					.apply();
		}
		// status
		String globalStatusReasonKey = "PREF_LICENSE_STATUS_REASON";
		if (prefs.contains(globalStatusReasonKey)) {
			prefs.edit().putInt(
					globalStatusReasonKey + appId,
					prefs.getInt(globalStatusReasonKey, 2004))
					.remove(globalStatusReasonKey)
					.apply();
		}
		// last check
		String globalLastCheckKey = "PREF_LICENSE_LAST_CHECK";
		if (prefs.contains(globalLastCheckKey)) {
			prefs.edit().putLong(
					globalLastCheckKey + appId,
					prefs.getLong(globalLastCheckKey, 0))
					.remove(globalLastCheckKey)
					.apply();
		}
	}

	Set<String> getProductIds() {
		// Android forbids changing the set that getStringSet returns, so callers must copy it
		// before editing it.
		return prefs.getStringSet("PREF_PRODUCTS_ID", new HashSet<String>());
	}

	void saveProductIds(Set<String> productIds) {
		prefs.edit().putStringSet("PREF_PRODUCTS_ID", productIds).apply();
	}

	private String readLicenseData(String appId) {
		String data = prefs.getString("PREF_LICENSE_DATA" + appId, "");
		AppLog.v(TAG, "getLicense(" + appId + ") returns " + (TextUtils.isEmpty(data) ? "no data" : "license data"));
		return data;
	}

	void saveStatusReason(String appId, int status) {
		prefs.edit().putInt("PREF_LICENSE_STATUS_REASON" + appId, status).apply();
	}
}
