/*
 * Sends a ping to the connect/ping endpoint with the app version, the Android release and per-app
 * subscription data, and manages a recurring scheduler job under one fixed tag. scheduleAlarm
 * records the app id in AppIdTracker and registers the job, and cancelPing removes it by the same
 * tag. sendPing posts on the IO dispatcher, or cancels the job when it is given an empty app id.
 * buildPingPayload relies on buildSubscriptionsArray, which reads SubscriptionManager only once
 * that manager is initialized.
 */
package connect.ping

import android.content.Context
import android.os.Build
import com.bd.android.connect.login.ConnectLogin
import com.bd.android.connect.subscriptions.SubscriptionManager
import com.bd.android.shared.AppLog
import com.bd.android.shared.scheduler.JobScheduler
import api.ConnectApi
import connect.tracking.AppIdTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

object PingSender {

    /**
     * Scheduling and cancelling both find the job by this tag, so jobs scheduled under a previous
     * tag value would no longer be reached by cancelPing.
     */
    private const val PING_ALARM_TAG = "com.lantavia.connect.daily.ping"

    private val TAG = PingSender::class.java.simpleName

    private fun buildPingPayload(context: Context): JSONObject {
        val version = AppLog.getVersion(context)
        val subscriptions = buildSubscriptionsArray()

        return JSONObject().apply {
            put("version", version)
            put("os", "android")
            put("os_version", Build.VERSION.RELEASE)
            // An empty array is left out, so the payload then has no subscriptions key at all
            // rather than an empty list.
            if (subscriptions.length() > 0) put("subscriptions", subscriptions)
        }
    }

    @JvmStatic
    fun cancelPing(context: Context) {
        JobScheduler.getInstance(context).cancel(PING_ALARM_TAG)
    }

    private fun buildSubscriptionsArray(): JSONArray {
        // Returns an empty array without going further into getInstance when the manager is
        // uninitialized or holds no app ids.
        if (SubscriptionManager.isInitialized().not() ||
            SubscriptionManager.getInstance().appIds.isEmpty()
        ) {
            return JSONArray()
        }
        val jsonArray = JSONArray()
        for (appId in SubscriptionManager.getInstance().appIds) {
            // Empty ids are skipped, and putOpt drops any field whose value is null, so an entry
            // may carry fewer than four keys.
            if (appId.isNotEmpty()) {
                val jsonData = JSONObject()
                jsonData.putOpt("bundle_id", SubscriptionManager.getInstance().getDeviceMergeId(appId))
                jsonData.putOpt("service_id", SubscriptionManager.getInstance().getLicenseSignature(appId))
                jsonData.putOpt("subscription_type", SubscriptionManager.getInstance().getServerTime(appId))
                jsonData.putOpt("subscription_level", SubscriptionManager.getInstance().getLicenseId(appId))
                jsonArray.put(jsonData)
            }
        }
        return jsonArray
    }

    @JvmStatic
    fun schedulePing(context: Context, appId: String) {
        // Always passes update = false, so this path never asks the scheduler to update an
        // existing job.
        scheduleAlarm(context, appId, false)
    }

    @JvmStatic
    fun scheduleAlarm(context: Context, appId: String, update: Boolean = false) {
        AppLog.logVerbose(
            TAG,
            String.format(
                "schedule ping alarm = %s should update job: %s",
                PING_ALARM_TAG,
                update.toString()
            )
        )
        AppIdTracker.instance.setAppId(appId)
        // The interval arguments are counts of seconds: one day is 86400 and one hour is 3600.
        JobScheduler.getInstance(context).schedule(
            0,
            PING_ALARM_TAG,
            null,
            TimeUnit.DAYS.toSeconds(1),
            TimeUnit.HOURS.toSeconds(1),
            true,
            update
        )
    }

    @JvmStatic
    fun sendPing(
        context: Context,
        appId: String,
        callback: ((json: JSONObject) -> Unit)? = null
    ) {
        // An empty id stops the recurring job instead of sending anything.
        if (appId.isEmpty()) {
            AppLog.logVerbose(TAG, "cancel periodic ping alarm because AppId isn't found.")
            cancelPing(context)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                // Both payloads are built inside the coroutine, so neither the login lookup nor
                // the subscription lookups run on the caller's thread.
                val loginInfo = ConnectLogin.getLoginPayload(appId)
                val pingPayload = buildPingPayload(context)
                ConnectApi().run {
                    val response = post("connect/ping", "ping", pingPayload, loginInfo)
                    // The callback fires only for a non-null response that has a JSON body and
                    // HTTP 200. A null response or a non-200 code returns without notifying it,
                    // and when no callback is given the response is ignored.
                    if (callback != null) {
                        response?.let {
                            if (it.json != null && it.code == HttpURLConnection.HTTP_OK) {
                                val responseBody: JSONObject = it.json ?: return@launch
                                AppLog.logVerbose(TAG, "ping sent successfully")
                                callback.invoke(responseBody)
                                return@launch
                            }
                        }
                    }
                }
            }
        }
    }

}
