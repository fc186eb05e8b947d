package com.bd.android.connect.subscriptions;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscription of one app, as returned by the last successful "connect/subscription" check
 * and stored by LicenseStore. Empty or unparsable data gives an empty subscription: no license,
 * null strings, zero counts, and Integer.MIN_VALUE for the status.
 */
class LicenseInfo {
	private JSONObject json = new JSONObject();

	/**
	 * Replaces the content with the given stored response; returns this object.
	 */
	LicenseInfo load(String data) {
		JSONObject parsed = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				parsed = new JSONObject(data);
			} catch (JSONException e) {
				parsed = null;
			}
		}
		json = parsed != null ? parsed : new JSONObject();
		return this;
	}

	private String optString(String key) {
		return json.isNull(key) ? null : json.optString(key, null);
	}

	/** @return the app parameters of the license, or null when there is no license */
	License getLicense() {
		JSONObject params = json.optJSONObject("app_params");
		if (params == null) {
			return null;
		}
		License license = new License();
		license.id = params.isNull("id") ? null : params.optString("id", null);
		return license;
	}

	/** @return the remote status metadata, or null when the response had none */
	LicenseDetails getDetails() {
		JSONObject metadata = json.optJSONObject("metadata");
		if (metadata == null) {
			return null;
		}
		LicenseDetails details = new LicenseDetails();
		details.status = metadata.optInt("status", Integer.MIN_VALUE);
		details.expiry = metadata.optLong("expiry", Integer.MIN_VALUE);
		details.flag = metadata.has("flag") && !metadata.isNull("flag") ? metadata.optBoolean("flag") : null;
		return details;
	}

	String getSignature() {
		return optString("service_id");
	}

	String getDeviceMergeId() {
		return optString("bundle_id");
	}

	String getKey() {
		return optString("bundle_name");
	}

	/** @return the subscription type, e.g. "trial" */
	String getServerTime() {
		return optString("type");
	}

	String getToken() {
		return optString("plan_name");
	}

	String getData() {
		return optString("lifecycle");
	}

	String getRegion() {
		return optString("commercial_id");
	}

	int getLicenseCount() {
		return json.optInt("active_slots", 0);
	}

	int getVersion() {
		return json.optInt("total_slots", 0);
	}

	int getType() {
		return json.optInt("countable", 0);
	}

	int getStatus() {
		return json.optInt("total_devices", Integer.MIN_VALUE);
	}

	/** @return the days left of the subscription; 0 when unknown */
	int getRetryCount() {
		return json.optInt("days_left", 0);
	}

	int getLevel() {
		return json.optInt("days_total", 0);
	}

	/** @return the expiry date, in seconds */
	long getLastCheckSeconds() {
		return json.optLong("expiry_date", 0L);
	}

	/** @return the end of the current period, in seconds */
	long getLastCheckTime() {
		return json.optLong("end_date", 0L);
	}

	long getDuration() {
		return json.optLong("last_update", 0L);
	}

	/** @return the features of the subscription, or null when the response listed none */
	List<String> getFeatures() {
		JSONArray array = json.optJSONArray("features");
		if (array == null) {
			return null;
		}
		List<String> features = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			String feature = array.optString(i, null);
			if (feature != null) {
				features.add(feature);
			}
		}
		return features;
	}

	static class License {
		String id;
	}

	static class LicenseDetails {
		Boolean flag;
		int status;
		long expiry;
	}
}
