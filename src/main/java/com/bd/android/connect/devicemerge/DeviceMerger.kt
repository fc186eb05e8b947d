/*
 * Decides when to ask a remote endpoint to merge this device and records the outcome in
 * SharedPreferences. check() either fetches settings at once or starts a collector on wifi changes
 * that triggers fetchSettings(). fetchSettings() uses settings cached for a day or refreshes them,
 * then calls sendMergeRequest() when shouldMerge() allows. The request-sent and retry flags,
 * stored in prefs, stop repeat attempts, and JobScheduler jobs under one tag drive periodic checks
 * and retries. init() must run first, because context, appId and prefs stay null until then, and a
 * LogoutEvent cancels the jobs and wipes all stored state.
 */
package com.bd.android.connect.devicemerge

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import app.events3.DeviceMergeEvent
import app.wifi.WifiConnectivityMonitor
import com.bd.android.connect.login.LoginManager
import com.bd.android.connect.login.LoginUtils
import com.bd.android.connect.subscriptions.SubscriptionManager
import com.bd.android.shared.AppLog
import com.bd.android.shared.scheduler.JobScheduler
import time.Clock
import api.ConnectApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import events.LogoutEvent
import json.JsonUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

private const val TAG = "DeviceMerger"
private const val RETRY_REQUEST_TAG = "com.lantavia.connect.duplication.request.retry"
private const val PREF_IS_DUPLICATION_REQUEST_SENT = "PREF_IS_DUPLICATION_REQUEST_SENT"
private const val PREF_DUPLICATION_DEVICE_SETTINGS = "PREF_DUPLICATION_DEVICE_SETTINGS"
private const val PREF_DUPLICATE_GET_DEFAULTS_LAST_REQUEST = "PREF_DUPLICATE_GET_DEFAULTS_LAST_REQUEST"
private const val PREF_IS_RETRY_ON = "PREF_IS_RETRY_ON"
private const val PREF_LAST_BSSID = "PREF_LAST_BSSID"

/**
 * Singleton reached through getInstance(); the private constructor keeps callers from creating
 * other instances that would hold no prefs.
 */
class DeviceMerger private constructor(){

    private var context: Context? = null
    private var appId: String? = null
    /**
     * In-memory wifi state, set only by setWifiOn(); shouldMerge() reads it, so it is false until
     * a collector or caller reports wifi.
     */
    private var wifiOn = false
    private var prefs: SharedPreferences? = null

    private var checkStarted = false
    private var checkJob: Job? = null

    /**
     * Registering in the constructor means the single instance receives LogoutEvent as soon as
     * getInstance() first creates it.
     */
    init {
        registerEventBus()
    }

    //region Network Check
    fun check(isForced: Boolean){

        // isForced skips both flag guards, so a forced call fetches again even after a request was
        // recorded.
        if (isRequestSent() && !isForced){
            AppLog.v(TAG, "Deduplication request already sent")
            return
        }
        if (isRetryOn()&& !isForced){
            AppLog.v(TAG, "Retry is already on. We skip check and wait for retry")
            return
        }

        if (wifiOn){
            // Without isForced, reaching here means no request is recorded yet, so settings are
            // fetched whenever wifi is already known to be on.
            if(!isRequestSent() || isForced) {
                launchGetSettings()
            }
            return
        }
        // The collector keeps running for as long as the flow emits, so every wifi change after
        // this point is handled here. A collector from an earlier call is replaced by this one.
        checkJob?.cancel()
        checkJob = CoroutineScope(Dispatchers.Default).launch {
            val context = getContext() ?: run {
                AppLog.w(TAG, "Context is null. Cannot check device duplication.")
                return@launch
            }

            val monitor = WifiConnectivityMonitor.getInstance(context)
            monitor.wifiConnectionFlow.collect {
                checkStarted = true
                if (it.wifiOn) {
                    setWifiOn(true)
                    AppLog.v(TAG, "Wifi On")
                    // A known BSSID that differs from the saved one fetches settings even when a
                    // request is already recorded. For example, saved "A" and new "B" saves "B"
                    // and fetches, while a repeat of "A" fetches only when no request is recorded
                    // or isForced is set.
                    if (it.hasKnownBssid() && it.bssid != loadLastBssid()) {
                        saveLastBssid(it.bssid)
                        launchGetSettings()
                    } else {
                        if(!isRequestSent() || isForced) {
                            launchGetSettings()
                        }
                    }

                } else {
                    setWifiOn(false)
                    AppLog.v(TAG, "Wifi Off")
                }
            }
        }
    }

    private fun launchGetSettings() {
        // Runs on the IO dispatcher because fetchSettings() makes blocking network calls. Each
        // call starts its own coroutine, so fetches can overlap.
        CoroutineScope(Dispatchers.IO).launch { fetchSettings() }
    }

    //endregion

    //region Remote Settings
    fun fetchSettings(){
        // The cache is read first, so a failed refresh falls back to the last good settings, and a
        // fresh cache skips the network call entirely.
        var settings: Settings? = Settings.loadFromCache()
        if(Settings.isCacheExpired()){
            val regReq = JSONObject()
            regReq.put("app_id", "com.lantavia.devicededuplication")
            val response = ConnectApi().request("connect/default_app_settings", "getDefaults", regReq, null)
            if(response.statusCode == 200){
                val responseJson = response.jsonResponse
                if(responseJson == null){
                    AppLog.w(TAG, "Error decoding json response: ${response.plainTextResponse}. Using cache...")
                }else {
                    // Only a successful, decodable response updates the cache, restarts the
                    // one-day expiry and reschedules the periodic check.
                    settings = Settings.fromJson(responseJson)
                    settings.saveToCache()
                    Settings.markDefaultsRequested()

                    scheduleHourlyCheck(settings.periodicCheckHours)
                }
            }else{
                AppLog.w(TAG, "Default Settings request Error: ${response.plainTextResponse}. Using cache...")
            }
        }

        if(settings == null){
            AppLog.w(TAG, "No settings from cloud or from cache. Aborting...")
            return
        }

        // The retry flag stops a second request while a scheduled retry is pending; it stays set
        // until clearRetryFlag() or a logout clears it.
        if (shouldMerge(settings) && !isRetryOn()) {
            if(sendMergeRequest(settings.url)){
                markRequestSent()
            }else {
                setRetryFlag()
                AppLog.v(TAG, "Merge request error. Retry in ${settings.retryInMinutes} minutes")
                // retryInMinutes is converted to seconds for the scheduler, so 15 minutes becomes
                // a one-shot job after 900 seconds.
                scheduleMergeRetry(false, TimeUnit.MINUTES.toSeconds(settings.retryInMinutes))
            }
        }
    }

    /**
     * Merge settings as served by the defaults endpoint and as cached in prefs.
     */
    data class Settings(
        val url: String,
        val enabled: Boolean,
        val bundles: List<String>,
        val retryInMinutes: Long,
        val periodicCheckHours: Long
    ){
        /**
         * Writes the same keys that fromJson() reads, so a saved value loads back into an equal
         * Settings.
         */
        fun saveToCache(){
            val jsonSettings = JSONObject()
            jsonSettings.put("url", url)
            jsonSettings.put("enabled", enabled)

            val bundlesJsonArray = JSONArray()
            bundles.forEach { bundlesJsonArray.put(it) }
            jsonSettings.put("subscription_bundles", bundlesJsonArray)

            jsonSettings.put("retry", retryInMinutes)
            jsonSettings.put("periodic_check", periodicCheckHours)
            getInstance().saveDeviceSettings(jsonSettings.toString())
        }

        companion object {
            private val ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1)

            fun loadFromCache(): Settings?{
                return try {
                    // JSONException is caught when the stored text is not valid JSON or lacks a
                    // key, and the caller then sees no cached settings.
                    fromJson(JSONObject(getInstance().loadDeviceSettings()))
                } catch (e: JSONException) {
                    AppLog.w(TAG, "Error parsing cached settings JSON: ${e.message}. Aborting...")
                    return null
                }
            }

            fun fromJson(json: JSONObject): Settings {
                val url = json.getString("url")
                val enabled = json.getBoolean("enabled")
                val bundles = JsonUtils.toList(json.getJSONArray("subscription_bundles"))
                val retry = json.getLong("retry")
                val periodic = json.getLong("periodic_check")
                return Settings(url, enabled, bundles, retry, periodic)
            }

            internal fun markDefaultsRequested() {
                getInstance().saveDefaultsRequestTime()
            }

            internal fun isCacheExpired(): Boolean {
                val expiration = ONE_DAY_MILLIS
                // With no stored time the default is 0, so the difference equals Clock.now()
                // itself. If 86,400,001 ms have passed the cache is expired; at exactly 86,400,000
                // it is not.
                val passedTime = Clock.now() - getInstance().loadLastRequestTime()
                return passedTime > expiration
            }
        }
    }

    internal fun shouldMerge(settings: Settings): Boolean{
        // All three must hold: settings enabled, wifi reported on, and the subscription profile
        // listed in bundles. A null profile (SubscriptionManager not initialized) fails the
        // contains() check unless bundles holds null.
        return (settings.enabled
                && wifiOn
                && settings.bundles.contains(getSubscriptionProfile()))
    }

    fun getSubscriptionProfile(): String?{
        return if (SubscriptionManager.isInitialized()) SubscriptionManager.getInstance().getDeviceMergeId(appId) else null
    }
    //endregion


    //region Merge Request
    internal fun sendMergeRequest(url: String) : Boolean {
        val headers = mapOf("User-Agent" to buildUserAgent())
        val response = ConnectApi().get(url, headers)
        AppLog.v(TAG, "Response\ncode:${response.statusCode}\nbody:${response.plainTextResponse}")
        // The result is true only for status 200 with a body that contains "malware"; any other
        // status yields false without looking at the body.
        val hasMalware = if(response.statusCode == 200) response.plainTextResponse.contains("malware") else false
        postMergeResult(hasMalware, response.statusCode)
        return hasMalware
    }

    internal fun postMergeResult(hasMalware: Boolean, responseStatusCode: Int){
        // The posted result string follows the boolean: true posts "ok", false posts "not_box",
        // and both carry the HTTP status code.
        val resultString = if(hasMalware) "ok" else "not_box"
        EventBus.getDefault().post(DeviceMergeEvent(resultString, responseStatusCode))
    }

    internal fun buildUserAgent(): String {
        val deviceId = LoginUtils.getDeviceId()
        val productName = LoginManager.getInstance().getProductName()
        val appVersion = getAppVersion()
        val deviceInfo = getDeviceInfo()
        // Builds "<product>/<version> (<deviceId>,Android <release>; <model>/<buildId>)".
        return (productName
                + '/'.toString() + appVersion + " (" + deviceId + ","
                + deviceInfo + ")")
    }

    internal fun getAppVersion(): String {
        val version: String = try {
                val packageManager = context?.packageManager
                val versionName = if (packageManager != null){
                    val packageName = context?.packageName
                    packageManager.getPackageInfo(packageName?:"", 0)?.versionName
                }else{
                    null
                }
                // A missing PackageManager or a null versionName is routed into the same catch, so
                // every failure gives the default version string.
                versionName ?: throw PackageManager.NameNotFoundException()
            }catch (e: PackageManager.NameNotFoundException) {
                AppLog.w(TAG, e.toString())
                "1.0_default_version"
            }

        return version
    }

    internal fun getDeviceInfo(): String {
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "/" + Build.ID
    }
    //endregion

    //region Retry
    fun scheduleMergeRetry(periodic: Boolean, intervalSeconds: Long) {
        // Returns without scheduling when init() has not set appId.
        val cleanAppId = appId ?: return
        val jsonMetadata = JSONObject()
        jsonMetadata.put("app_id", cleanAppId)
        jsonMetadata.put("periodic_check", periodic)

        // Both branches use job id 42 and RETRY_REQUEST_TAG, so onLogout() cancels either kind by
        // tag, and the metadata's periodic_check field tells which kind ran.
        if(periodic){
            JobScheduler.getInstance(context).schedulePeriodic(
                42,
                RETRY_REQUEST_TAG,
                jsonMetadata.toString(),
                intervalSeconds,
                TimeUnit.MINUTES.toSeconds(1),
                true,
                false)
        }else {
            JobScheduler.getInstance(context).scheduleOnce(
                42,
                RETRY_REQUEST_TAG,
                jsonMetadata.toString(),
                intervalSeconds,
                true,
                false)
        }
    }

    fun scheduleHourlyCheck(periodicCheckHours: Long) {
        // Hours are converted to seconds, so 6 becomes a periodic interval of 21,600 seconds.
        scheduleMergeRetry(true, TimeUnit.HOURS.toSeconds(periodicCheckHours))
    }

    @Subscribe
    fun onLogout(event: LogoutEvent){
        AppLog.v("EVENTBUS", "DeviceMerger received Logout event")
        // Both cancel calls run before prefs are cleared, so no scheduled job remains that could
        // act on the emptied state.
        JobScheduler.getInstance(context).cancel(RETRY_REQUEST_TAG)
        JobScheduler.getInstance(context).cancelPending(RETRY_REQUEST_TAG)
        clearPrefs()
    }
    //endregion

    //region Shared Prefs

    internal fun isRequestSent(): Boolean{
        // Every prefs accessor falls back to its default while prefs is null, and every writer
        // then does nothing, so calls before init() read false, empty or 0 and store nothing.
        return prefs?.getBoolean(PREF_IS_DUPLICATION_REQUEST_SENT, false) ?: false
    }

    fun markRequestSent() {
        prefs?.edit()?.putBoolean(PREF_IS_DUPLICATION_REQUEST_SENT, true)?.apply()
    }

    internal fun loadDeviceSettings(): String{
        return prefs?.getString(PREF_DUPLICATION_DEVICE_SETTINGS, "") ?: ""
    }

    private fun saveDeviceSettings(settings: String) {
        prefs?.edit()?.putString(PREF_DUPLICATION_DEVICE_SETTINGS, settings)?.apply()
    }

    private fun loadLastRequestTime(): Long {
        return prefs?.getLong(PREF_DUPLICATE_GET_DEFAULTS_LAST_REQUEST, 0L) ?: 0L
    }

    internal fun isRetryOn(): Boolean{
        return prefs?.getBoolean(PREF_IS_RETRY_ON, false) ?: false
    }

    @SuppressLint("ApplySharedPref")
    internal fun clearRetryFlag() {
        // commit() writes synchronously, so the retry flag is already persisted when the method
        // returns, unlike the apply() writes elsewhere.
        prefs?.edit()?.putBoolean(PREF_IS_RETRY_ON, false)?.commit()
    }

    @SuppressLint("ApplySharedPref")
    internal fun setRetryFlag() {
        prefs?.edit()?.putBoolean(PREF_IS_RETRY_ON, true)?.commit()
    }

    private fun loadLastBssid(): String{
        return prefs?.getString(PREF_LAST_BSSID, "") ?: ""
    }

    private fun saveLastBssid(bssid: String) {
        prefs?.edit()?.putString(PREF_LAST_BSSID, bssid)?.apply()
    }

    private fun saveDefaultsRequestTime() {
        prefs?.edit()?.putLong(PREF_DUPLICATE_GET_DEFAULTS_LAST_REQUEST, Clock.now())?.apply()
    }

    private fun clearPrefs(){
        // Clears every key, including the cached settings and request time, so the next
        // fetchSettings() treats the cache as expired and refetches.
        prefs?.edit()?.clear()?.apply()
    }
    //endregion

    //region Setters and getters

    internal fun setContext(context: Context?) {
        this.context = context
    }

    internal fun getContext() = context

    internal fun setWifiOn(wifiOn: Boolean){
        this.wifiOn = wifiOn
    }
    //endregion

    //region Singleton boilerplate
    companion object{
        @SuppressLint("StaticFieldLeak")
        private var instance: DeviceMerger? = null

        @JvmStatic
        fun getInstance(): DeviceMerger {
            // Creates the instance lazily on first call; this also registers it on the EventBus
            // through init.
            return instance ?: DeviceMerger().also { instance = it }
        }

        @JvmStatic
        fun init(context: Context, appId: String) {
            // Sets context, appId and prefs on the shared instance; calling it again replaces all
            // three.
            getInstance().also {
                it.setContext(context)
                it.appId = appId
                it.prefs = context.getSharedPreferences(
                    "bd.device.merger",
                    Context.MODE_PRIVATE
                )
            }
        }

        /**
         * Reports only whether an instance exists, and getInstance() alone creates one.
         */
        fun isInitialized() = instance != null
    }

    fun registerEventBus() {
        EventBus.getDefault().register(this)
    }
    //endregion
}
