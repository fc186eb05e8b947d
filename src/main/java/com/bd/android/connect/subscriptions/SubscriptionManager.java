package com.bd.android.connect.subscriptions;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.NotInitializedException;
import com.bd.android.shared.scheduler.JobScheduler;
import com.bd.android.connect.devicemerge.DeviceMerger;
import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.connect.login.LoginUtils;

import connect.ping.PingSender;

import app.subscription2.SubscriptionSwitcher;

import redeem.subscription.RedeemHelper;
import redeem.subscription.RedeemMode;

import api.ApiResponse;
import api.ConnectApi;

import account.ErrorMapper;
import common.DeviceInfo;

import events.InvalidCredentialsEvent;
import events.LogoutEvent;

import registration.AppRegistration;

import resources.Strings;

import time.Clock;

import kotlin.Unit;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Manager class which controls all the available subscriptions.
 */
public class SubscriptionManager {
	/**
	 * Created only by initialize2 and never replaced; a later call with another context or
	 * clientId has no effect.
	 */
	private static SubscriptionManager instance = null;
	private final String productName;
    private final String clientId;

	private LicenseStore licenseStore = null;
	private EventReceiver eventReceiver = null;
	private Context context = null;
	private Set<SubscriptionListener> listeners = null;
	private ConcurrentMap<String, Boolean> pendingNotify = null;
	private IntentFilter intentFilter = null;
	private DeviceInfo deviceInfo;

	/**
	 * Initialize the SubscriptionManager with the corresponding client identification.
	 *
	 * @param cxt Context
	 * @param clientIdentification Client identification
	 */
	private SubscriptionManager(Context cxt, String clientIdentification) {
		// The application context is kept so the singleton does not hold on to an Activity.
		context = cxt.getApplicationContext();
		clientId = clientIdentification;

		if (listeners == null) {
			listeners = new HashSet<SubscriptionListener>();
		}
		if (pendingNotify == null) {
			pendingNotify = new ConcurrentHashMap<String, Boolean>();
		}
		DeviceInfo.init(cxt);
		deviceInfo = DeviceInfo.getInstance();
		if (licenseStore == null) {
			licenseStore = new LicenseStore(cxt);
		}
		if (eventReceiver == null) {
			eventReceiver = new EventReceiver();
			intentFilter = new IntentFilter("com.lantavia.fcm.intent.RECEIVE");
			// Must follow the creation of licenseStore and intentFilter, since it reads stored
			// product ids and adds each to the filter.
			registerAllAppIds();
		}
		productName = cxt.getString(Strings.product_name);
		EventBus.getDefault().register(this);
	}

	public static void initialize2(Context context, String clientId) {

		if (SubscriptionManager.instance == null) {
			SubscriptionManager.instance = new SubscriptionManager(context, clientId);
		}
	}

	/**
	 * Get the singleton instance of the SubscriptionManager
	 */
	public static SubscriptionManager getInstance() {
		// The current login state is attached to the exception details.
		if (instance == null) {
			throw new NotInitializedException(
					"Subscription Manager not initialized. Please call initialize(...) as early as possible in the lifetime of the Application.")
							.withDetails("loggedIn = " + LoginUtils.isLoggedIn());
		}
		return instance;
	}

    /**
	 * Check if the singleton is loaded in memory.
	 *
	 * @return True if the singleton exists, False otherwise
	 */
	public static boolean isInitialized() {

		return instance != null;
	}

	public String getLicenseId(String appId) {
		String licenseId = null;
		// The id is returned only when the stored status reason is 2000 and a license is loaded;
		// otherwise null.
		if (2000 == licenseStore.getStatusReason(appId) && hasLicense(appId)) {
			licenseId = licenseStore.getLicense2(appId).getLicense().id;
		}
		return licenseId;
	}

	public int getLicenseCount(String appId) {
		return licenseStore.getLicense2(appId).getLicenseCount();
	}

	/**
	 * @return Set of product ids that the SubscriptionManager is currently able to verify
	 *         subscriptions for.
	 */
	public Set<String> getAppIds() {
		return licenseStore.getProductIds();
	}

	/**
	 * Asynchronously check the validated subscription server for a given subscription key.
	 *
	 * @param key
	 * @param callback Caller for the result of the operation
	 * @param appId The appId to which the subscription key should be associated
	 * @param redeemMode mode to use for redeeming code.
	 */
	public void checkSubscriptionAsync(
			String key, StatusCallback callback, String appId, RedeemMode redeemMode) {
		new ActivationTask(false, callback, appId, redeemMode).execute(key);
	}

	/**
	 * Add a listener.
	 *
	 * @param listener
	 */
	public synchronized void addListener(SubscriptionListener listener) {
		// Each call also re-registers all stored app ids.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		registerAllAppIds();
	}

	/**
	 * Returns the Subscription key (if any) under which this subscription has been purchased
	 *
	 * @param appId The appId to check for existing subscription
	 * @return Subscription key or null
	 */
	public String getLicenseKey(String appId) {
		return licenseStore.getLicense2(appId).getKey();
	}

	/**
	 * Returns the id used to merge devices based on this subscription (if any)
	 *
	 * @param appId The appId to check for existing subscription
	 * @return Device merge ID or null
	 */
	public String getDeviceMergeId(String appId) {
		return licenseStore.getLicense2(appId).getDeviceMergeId();
	}

	/** @return app region if any */
	public String getLicenseRegion(String appId) {
		return licenseStore.getLicense2(appId).getRegion();
	}

	/**
	 * Returns the type of this subscription (if any)
	 *
	 * @param appId The appId to check for existing subscription
	 * @return Subscription type
	 */
	public int getLicenseType(String appId) {
		return licenseStore.getLicense2(appId).getType();
	}

	/** @return the level of service for given app */
	public int getLicenseLevel(String appId) {
		return licenseStore.getLicense2(appId).getLevel();
	}

	/**
	 * Initiates a trial with the given trial code for the given product Id.
	 *
	 * @param trialCode Trial identifier for subscription to activate
	 * @param callback Caller for the result of the operation
	 * @param appId The appId for which the subscription key should be checked
	 */
	public void startTrialAsync(String trialCode, StatusCallback callback, String appId) {
		new ActivationTask(true, callback, appId, null).execute(trialCode);
	}

	/**
	 * Gets the timestamp of the last completed call to server
	 *
	 * @param appId The appId to check for existing subscription
	 */
	public long getLastCheckTime(String appId) {
		return licenseStore.getLicense2(appId).getLastCheckTime();
	}

	/** @return A list of features available to the user in current app context. */
	public List<String> getLicenseFeatures(String appId) {
		return licenseStore.getLicense2(appId).getFeatures();
	}

	/** @return Data contained in the Subscription object */
	public String getLicenseData(String appId) {
		return licenseStore.getLicense2(appId).getData();
	}

	/** @return license token if exists */
	public String getLicenseToken(String appId) {
		return licenseStore.getLicense2(appId).getToken();
	}

	/** @return Signature of the license */
	public String getLicenseSignature(String appId) {
		return licenseStore.getLicense2(appId).getSignature();
	}

	/** @return Version of the license */
	public int getLicenseVersion(String appId) {
		return licenseStore.getLicense2(appId).getVersion();
	}

	public long getLicenseDuration(String appId) {
		return licenseStore.getLicense2(appId).getDuration();
	}

	/**
	 * Getter for the license status
	 */
	public int getStatusReason(String appId) {
		// Integer.MIN_VALUE marks a missing status and is reported as 2002, the same code as
		// NO_SUBSCRIPTION.
		int status = licenseStore.getLicense2(appId).getStatus();
		if (status == Integer.MIN_VALUE) {
			status = 2002;
		}
		return status;
	}

	/**
	 * Getter for the server timestamp
	 *
	 * @param appId
	 */
	public String getServerTime(String appId) {
		return licenseStore.getLicense2(appId).getServerTime();
	}

	public Boolean hasLicense(String appId) {
		return licenseStore.getLicense2(appId).getLicense() != null;
	}

	/**
	 * Reads the persisted status reason, so this is true only after a check stored 2003.
	 */
	public boolean hasNoAvailableSlots(String appId) {
		return licenseStore.getStatusReason(appId) == 2003;
	}

	@Subscribe
	public void onInvalidCredentials(InvalidCredentialsEvent event) {
		// Drops every stored license and notifies 2002 per app, then stops the periodic check.
		// Unlike onLogout, listeners, device info and product ids are kept.
		AppLog.v("EVENTBUS", "SubscriptionManager received Invalid Credentials event");
		clearAppIds();
		JobScheduler.getInstance(context).cancel("com.bd.connect.subscription.action.CHECK_SUBSCRIPTION");
		LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
	}

	@Subscribe
	public void onLogout(LogoutEvent event) {
		AppLog.v("EVENTBUS", "SubscriptionManager received Logout event");
		// Order matters: licenses are cleared while listeners are still registered, so they
		// receive 2002 for each app; clearAll then drops the listeners and wipes all stored
		// preferences.
		JobScheduler.getInstance(context).cancel("com.bd.connect.subscription.action.CHECK_SUBSCRIPTION");
		clearAppIds();
		deviceInfo.reset();
		clearAll();
	}

	/**
	 * Request trial based on specified trial config ID.
	 *
	 * @param trialConfigId Trial config Id to be requested
	 * @param appId The appId to associate with the trial
	 * @return A standardized status code for the request result.
	 */
	public int requestTrial(String trialConfigId, String appId, boolean isDryRun) {

		// Returns -160 without credentials or response and the HTTP code on non-200. A dry run
		// maps the body with parseStatus; a real request runs a full subscription check and
		// returns its status.
		JSONObject login = ConnectLogin.getCredentials(appId);
		if (login == null) {
			return -160;
		}
		ConnectApi api = new ConnectApi();
		ApiResponse ret =
				api.request("connect/subscription_trial", "request", buildTrialRequest(trialConfigId,
						isDryRun), login);
		if (ret == null) {
			return -160;
		}
		int retCode = ret.getStatusCode();
		if (retCode == HttpURLConnection.HTTP_OK) {
			JSONObject body = ret.getJson();
			if (body == null) {
				return ErrorMapper.fromResponse(ret);
			}
			return isDryRun ? parseStatus(body) : checkSubscriptionDefault(appId);
		}
		return retCode;
	}

	/**
	 * Does a license check for the given appId, checking through the validation service.
	 *
	 * @param appId The appId for which the subscription key should be checked
	 * @return A standardized status code
	 */
	public int checkSubscriptionDefault(String appId) {
		return checkSubscription(appId, null);
	}

	/**
	 * Does a license check for the given appId, checking through the validation service.
	 *
	 * @param appId The appId for which the subscription key should be checked
	 * @return A standardized status code
	 */
	public int checkSubscription(String appId, String activationCode) {
		// -158 is returned when there are no credentials or no response. It is also returned for a
		// 200 reply without a JSON body.
		int status = -158;

		JSONObject credentials = ConnectLogin.getCredentials(appId);
		if (credentials != null) {
			AppLog.v(TAG, "ACUM FAC REQUEST DE CHECK_SUBSCRIPTION");
			// without an activation code the stored service id is sent
			String serviceId;
			// An explicit activation code replaces the stored service id; an empty value is left
			// out of the request either way.
			if (TextUtils.isEmpty(activationCode)) {
				serviceId = deviceInfo.getServiceId();
			} else {
				serviceId = activationCode;
			}
			JSONObject accountDeviceId = new JSONObject();
			try {
				accountDeviceId.put("format", "v4");
			} catch (JSONException e) {
				if (AppLog.DEBUG) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(serviceId)) {
				try {
					accountDeviceId.put("service_id", serviceId);
				} catch (JSONException e) {
					if (AppLog.DEBUG) {
						e.printStackTrace();
					}
				}
			}

			ConnectApi api = new ConnectApi();

			ApiResponse resp = api.request("connect/subscription", "check", accountDeviceId, credentials);
			if (null != resp) {
				int httpCode = resp.getStatusCode();
				if (httpCode == HttpURLConnection.HTTP_OK) {
					JSONObject json = resp.getJson();
					if (json != null) {
						// Every usable reply reschedules the periodic check, which pushes the next
						// run out again.
						scheduleCheck();

						// saving the time of the last check_subscription
						licenseStore.saveLastCheck(appId);
						if (!TextUtils.isEmpty(activationCode)) {
							// After a successful check that used an activation code, the stored
							// device info is reset.
							deviceInfo.reset();
						}

						new AppRegistration(context).register(clientId, appId, null, null);

						if (0 == json.optInt("status", -1)) {
							status = 2000;
							// Must run before saveStatusReason, because it compares the stored
							// reason with the new one; swapping them makes both equal and no ping
							// is sent.
							notifyStatusChange(licenseStore.getStatusReason(appId), status, appId);

							licenseStore.saveLicense(appId, json.toString());
							licenseStore.saveStatusReason(appId, status);

							// pendingNotify is one-shot: the flag is cleared before listeners run,
							// so each setPendingNotify(true) yields at most one notification.
							if (Boolean.TRUE.equals(pendingNotify.get(appId))) {
								pendingNotify.put(appId, false);
								notifyListeners(appId, status);
							}

						} else {
							String statReasStr = json.optString("reason");

							// optLong returns 0 when server_time is absent, so a missing value
							// leaves the stored license untouched.
							long serverTime = json.optLong("server_time");
							// save server time from response
							if(serverTime != 0) {
								licenseStore.saveServerTime(appId, serverTime);
							}

							// optString returns "" when the reason is missing, never null, so the
							// switch cannot throw; "" falls to the default.
							switch (statReasStr) {
								case "NO_AVAILABLE_SLOTS":
								case "DEVICE_QUOTA_EXCEEDED": {
									status = 2003;
									break;
								}

								case "NO_SUBSCRIPTION": {
									status = 2002;
									break;
								}
								default:
									status = 2001;
							}
							// An unrecognised reason (2001) is neither stored nor notified, so the
							// previous status reason stays in effect. For any non-zero status the
							// stored license data is not replaced.
							if (status != 2001) {
								notifyStatusChange(licenseStore.getStatusReason(appId), status, appId);
								licenseStore.saveStatusReason(appId, status);
								if (Boolean.TRUE.equals(pendingNotify.get(appId))) {
									pendingNotify.put(appId, false);
									notifyListeners(appId, status);
								}
							}
						}
					}
				} else {
					// A non-200 reply returns the HTTP code itself, so callers can get values such
					// as 401 or 500 alongside the 2000-range statuses.
					status = httpCode;
				}
			}
		}
		return status;
	}

	/**
	 * Replace the subscription of some appId with a newSubscription.
	 *
	 * @param appId The appId for which the subscription key should be checked
	 * @param newSubscription Key of subscription to get active
	 * @param callback Caller for the result of the operation
	 */
	public void switchSubscription(String appId, String newSubscription, StatusCallback callback) {
		SubscriptionSwitcher.switchServiceAsync(newSubscription, appId, callback);
	}

    public int getTrialState(String versionIdentifier, String licenseType) {
        return SubscriptionSwitcher.switchService(versionIdentifier, licenseType);
    }

    /**
	 * Start a trial for the given receiver, if possible. Blocking call, should run on a worker
	 * thread
	 *
	 * @param appId The appId to associate with the trial
	 * @param trialConfigId Trial config Id to request
	 * @return A standardized status code
	 */
	public int startTrial(String trialConfigId, String appId) {
		return requestTrial(trialConfigId, appId, false);
	}

	/** Sets whether listeners are notified after the next check for the given appId */
	public void setPendingNotify(boolean notify, String appId) {
		pendingNotify.put(appId, notify);
	}

	/**
	 * dry_run is added only when true; otherwise the key is absent rather than false.
	 */
	private JSONObject buildTrialRequest(String trialConfigId, boolean isDryRun) {
		JSONObject request = new JSONObject();
		try {
			request.put("trial_id", trialConfigId);
		} catch (JSONException e) {
		}
		if (isDryRun) {
			try {
				request.put("dry_run", isDryRun);
			} catch (JSONException e) {
			}
		}
		return request;
	}

	// Sends a ping when the license status changed
	private void notifyStatusChange(int oldRes, final int res, final String appId) {
		AppLog.v(PingSender.class.getSimpleName(), "oldRes " + oldRes + " res " + res);

		int status = res;
		if (oldRes != status) {
			// Pings only on a change, so repeated identical results send nothing.
			PingSender.sendPing(context, appId, message -> handlePingResponse(appId, message));
		}
	}

	// Schedules the next ping alarm when the ping was accepted
	private Unit handlePingResponse(String appId, JSONObject message) {
		try {
			// Only a result of "OK" schedules the next alarm; a missing key throws and is just
			// logged.
			if (message.getString("result").equals("OK")) {
				PingSender.scheduleAlarm(context, appId, true);
			}
		} catch (JSONException e) {
			AppLog.w(PingSender.class.getSimpleName(), "Error parsing ping JSON");
		}
		return Unit.INSTANCE;
	}

	/**
	 * Synchronized with addListener so the set is not changed during iteration. Called from
	 * checkSubscription, which may run on an AsyncTask worker thread, so listeners may be invoked
	 * off the main thread.
	 */
	private synchronized void notifyListeners(String appId, int status) {
		for (SubscriptionListener listener : listeners) {
			if (listener != null) {
				listener.onStatusChanged(status, appId);
			}
		}
	}

	/**
	 * Period and flex are passed in seconds: 20 h is 72000 and 10 h is 36000. The same action name
	 * is cancelled on logout and on invalid credentials.
	 */
	private void scheduleCheck() {
		JobScheduler.getInstance(context)
				.schedule(
						0,
						"com.bd.connect.subscription.action.CHECK_SUBSCRIPTION",
						null,
						TimeUnit.HOURS.toSeconds(20L),
						TimeUnit.HOURS.toSeconds(10L),
						true,
						false);
	}

	private void registerAllAppIds() {
		for (String appId : licenseStore.getProductIds()) {
			if (!TextUtils.isEmpty(appId)) {
				registerAppId(appId);
			}
		}
	}

	// Registers the event receiver for the given appId
	private void registerAppId(String appId) {
		if (TextUtils.isEmpty(appId)) {
			throw new NotInitializedException(
					"setEventReceiver - appId cannot be null or empty");
		}

		// Don't allow duplicate app ids
		boolean found = false;
		Iterator<IntentFilter.AuthorityEntry> boardIt = intentFilter.authoritiesIterator();
		while (boardIt != null && boardIt.hasNext() && !found) {
			IntentFilter.AuthorityEntry e = boardIt.next();
			found = appId.equals(e.getHost());
		}
		if (!found) {
			intentFilter.addDataAuthority(appId, null);
			if (!intentFilter.hasDataScheme("bdpush")) {
				intentFilter.addDataScheme("bdpush");
			}
			// copy, the set returned by the preferences must not be modified
			Set<String> productIds = new HashSet<String>(licenseStore.getProductIds());
			productIds.add(appId);
			productIds.remove("");// cleanup invalid entries to avoid null checks
			licenseStore.saveProductIds(productIds);

			LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
			LocalBroadcastManager.getInstance(context).registerReceiver(eventReceiver, intentFilter);
		}
	}

	// Checks the given subscription license with the licensing service
	private void checkLicense(
			boolean ignoreCheckTimeLimit,
			String deviceId,
			StatusCallback callback,
			String appId) {

		// Registering first also adds appId to the stored product ids, so later
		// checkAllSubscriptions calls include it.
		registerAppId(appId);

		long time = Calendar.getInstance().getTimeInMillis() / 1000;

		// The caller has requested to run the license check without having to wait another
		// 20 hours.
		if (ignoreCheckTimeLimit) {
			new SubscriptionCheckTask(callback, appId, deviceId).execute();

			return;
		}

		// In case ignoreCheckTimeLimit is false we still have to decide whether or not to reach the
		// licensing server
		if (isCheckDue(appId) || getLastCheckTime(appId) < time) {
			// Last check is more then 20 hours old => Perform check
			new SubscriptionCheckTask(callback, appId, deviceId).execute();
		} else {
			// getRetryCount hides a positive count as Integer.MIN_VALUE unless the stored status
			// is 2000 or 2004. A cached 2000 is therefore only reported when the stored status
			// allows it; otherwise the server is asked.
			int retryCount = getRetryCount(appId);
			if (retryCount > 0) {
				if (Boolean.TRUE.equals(pendingNotify.get(appId))) {
					pendingNotify.put(appId, false);
					notifyListeners(appId, 2000);
				}
				if (callback != null) {
					callback.onResult(2000);
				}
				refreshDeviceMerge(appId);
			} else {
				new SubscriptionCheckTask(callback, appId, deviceId).execute();
			}
		}
	}

	private void refreshDeviceMerge(final String appId) {
		boolean checkMerge = getDeviceMergeId(appId) != null;

		if (checkMerge) {
			DeviceMerger.getInstance().check(false);
		}
	}

	private void clearAppIds() {
		// Iterates a copy so the set returned by the preferences is never touched while licenses
		// are removed.
		for (String appId : new HashSet<String>(licenseStore.getProductIds())) {
			licenseStore.saveLicense(appId, null);
			notifyListeners(appId, 2002);
		}
	}

	private synchronized void clearAll() {
		if (!listeners.isEmpty()) {
			listeners.clear();
		}
		LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
		licenseStore.clearAll();
	}

	/**
	 * Math.abs counts a stored time in the future as elapsed time too. With nothing stored,
	 * lastCheck is 0, the difference is the full clock value and a check is always due.
	 */
	private boolean isCheckDue(String appId) {
		long lastCheck = licenseStore.getLastCheck(appId);
		long now = Clock.now();
		long timeDiff = Math.abs(now - lastCheck);
		return timeDiff > TimeUnit.HOURS.toMillis(20L);
	}

	/**
	 * A missing status counts as non-zero. Reasons are compared case-insensitively, and an empty
	 * or unknown reason both give 2002.
	 */
	private int parseStatus(JSONObject responseJson) {
		int ret;
		if (responseJson.optInt("status", Integer.MIN_VALUE) == 0) {
			ret = 2000;
		} else {
			String status = responseJson.optString("reason");
			if (status.isEmpty()) {
				ret = 2002;
			} else if ("already_used".equalsIgnoreCase(status)) {
				ret = 4000;
			} else if ("params_or_type_do_not_match".equalsIgnoreCase(status)) {
				ret = 4001;
			} else {
				ret = 2002;
			}
		}
		return ret;
	}

	/**
	 * A zero or negative count is returned as is.
	 */
	public int getRetryCount(String appId) {
		int count = licenseStore.getLicense2(appId).getRetryCount();
		int status = licenseStore.getStatusReason(appId);
		return count > 0 && status != 2000 && status != 2004
				? Integer.MIN_VALUE
				: count;
	}

	/**
	 * For example, 60 stored seconds become 60000 ms.
	 */
	public Date getLastCheckDate(String appId) {
		// the stored value is in seconds
		long lastCheck = licenseStore.getLicense2(appId).getLastCheckSeconds();
		Date lastCheckDate = new Date(TimeUnit.SECONDS.toMillis(lastCheck));
		return lastCheckDate;
	}

	public void migrateLicense(String appId) {
		licenseStore.migrateLegacyKeys(appId);
	}

	public void checkAllSubscriptions(boolean ignoreCheckTimeLimit,
            StatusCallback callback, String versionIdentifier) {
        checkSubscriptions(ignoreCheckTimeLimit, null, callback, versionIdentifier);
	}

	/**
	 * An empty appId checks every stored product id, skipping blank entries. The same callback is
	 * then called once per id.
	 */
	public void checkSubscriptions(boolean ignoreCheckTimeLimit, String serviceId,
            StatusCallback callback, String appId) {
		if (TextUtils.isEmpty(appId)) {
			for (String id : licenseStore.getProductIds()) {
				if (!TextUtils.isEmpty(id)) {
					checkLicense(ignoreCheckTimeLimit, serviceId, callback, id);
				}
			}
		} else {
			checkLicense(ignoreCheckTimeLimit, serviceId, callback, appId);
		}
	}

	/**
	 * The default return value is null. use {@link SubscriptionManager#getLicenseStatus(String)}
	 * instead to determine remote flag status.
	 *
	 * @param appId
	 */
	public Boolean getBooleanFlag(String appId) {
		Boolean ret = null;
		LicenseInfo license = licenseStore.getLicense2(appId);
		LicenseInfo.LicenseDetails details = license.getDetails();
		if (details != null) {
			ret = details.flag;
		}
		return ret;
	}

	// Returns the value of the license status flag as per remote subscription
	// check from server.
	public int getLicenseStatus(String appId) {
		int ret = Integer.MIN_VALUE;

		if (licenseStore.getLicense2(appId).getDetails() != null) {
			ret = licenseStore.getLicense2(appId).getDetails().status;
		}

		return ret;
	}

	// Returns the value of the license expiry flag as per remote subscription
	// check from server.
	public long getLicenseExpiry(String appId) {
		// The fallback is Integer.MIN_VALUE widened to long, not Long.MIN_VALUE.
		long ret = Integer.MIN_VALUE;

		if (licenseStore.getLicense2(appId).getDetails() != null) {
			ret = licenseStore.getLicense2(appId).getDetails().expiry;
		}

		return ret;
	}

	/**
	 * Subscription listener. Subscribe to this class if you want to receive status changes of your
	 * subscriptions through the onStatusChanged method.
	 */
	public interface SubscriptionListener {

		/**
		 * @param status A status reason code to determine if the subscription has changed.
		 * @param appId The product whose status has been refreshed
		 */
		public void onStatusChanged(final int status, final String appId);
	}

	/**
	 * StatusCallback used for asynchronous calls to SubscriptionManager, such as startTrial or
	 * checkSubscription
	 */
	public interface StatusCallback {
		public void onResult(int status);
	}

	class SubscriptionCheckTask extends AsyncTask<Void, Void, Integer> {
		private final StatusCallback callback;
		private final String appId;
		private final String serviceId;

		SubscriptionCheckTask(StatusCallback callback, String appId, String serviceId) {
			this.callback = callback;
			this.appId = appId;
			this.serviceId = serviceId;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			if (callback != null) {
				callback.onResult(integer);
			}
			// Runs after the callback, on the main thread, whatever the result was.
			SubscriptionManager.this.refreshDeviceMerge(appId);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return checkSubscription(appId, serviceId);
		}
	}

	private class ActivationTask extends AsyncTask<String, Void, Integer> {
		private final StatusCallback callback;
		private final boolean trial;
		private final String appId;
		private final RedeemMode redeemMode;

		@Override
		protected Integer doInBackground(String... params) {
			// The key is trimmed first, so a null or whitespace-only key yields 3000 without
			// calling the server. productName is compiled as a regular expression on every redeem.
			String key = params[0] == null ? null : params[0].trim();
			return key == null || key.length() == 0
					? 3000
					: (trial
							? SubscriptionManager.this.startTrial(key, appId)
							: RedeemHelper.redeemCode(
									key,
									appId,
									redeemMode,
									Pattern.compile(productName)));
		}

		@Override
		protected void onPostExecute(Integer integer) {
			if (callback != null) {
				callback.onResult(integer);
			}
		}

		private ActivationTask(
				boolean trial, StatusCallback callback, String appId, RedeemMode redeemMode) {
			this.callback = callback;
			this.trial = trial;
			this.appId = appId;
			this.redeemMode = redeemMode;
		}
	}

	private static String TAG = "SubscriptionManager";
}
