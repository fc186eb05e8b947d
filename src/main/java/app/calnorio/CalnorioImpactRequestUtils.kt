/*
 * Fetches explanations for detected threats from a remote endpoint in batches of ten, stores each
 * detection, its events and the links between them in the explainable-detections repository, and
 * decides whether to open the impact dialog after a detection. Data flows from
 * fetchAndInsertDetections through requestDetections, which posts the body from
 * buildDetectionsJson, into insertDetections, which uses isOlderThanSevenDays to decide whether to
 * refresh a stored timestamp. showCalnorioImpactDialogIfNecessary reads the preference flag, the
 * recent entries and the acknowledgement state on the IO dispatcher, then calls
 * showCalnorioImpactDialog on the main dispatcher. prefixThreatName keeps the names in requests,
 * the acknowledgement lookup and the dialog extras in one form. getDetectionIcon maps a localized
 * detection type to an app or file drawable.
 */
package app.calnorio

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import api.ApiResponse
import api.ConnectApi
import app.ServiceLocator
import app.threat.AntimalwareHelper
import app.threats.DetectionRecord
import app.threats.RcaEvent
import com.bd.android.shared.AppLog
import com.lantavia.security.BDApplication
import com.lantavia.security.antimalware.explainable_detections.CalnorioImpactActivityDialog
import com.ssd.android.vipre.R
import db.CrossRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.core.content.ContextCompat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import time.Clock
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Holds no state besides the log tag, and every method reaches storage through ServiceLocator on
 * each call.
 */
object CalnorioImpactRequestUtils {

    private const val TAG = "CalnorioImpactRequestUtils"

    /**
     * Request details about the threat detected. If successful we save the response to the database.
     *
     * @param threatNameList          list of threats to request data for
     */
    fun fetchAndInsertDetections(threatNameList: List<String>, context: Context, isApk: Boolean) {
        if (threatNameList.isEmpty()) return
        // Batches keep each request to ten names. For example, 23 names become requests of 10, 10
        // and 3, and each batch is stored before the next one is sent.
        val chunkedThreatNamesList = threatNameList.chunked(10)

        for (threatList in chunkedThreatNamesList) {
            // A null response returns from the whole method, so later batches are never requested,
            // while batches already stored stay in the database.
            val response = requestDetections(threatList, context) ?: run {
                return
            }

            // A non-200 status skips only this batch and the loop moves on to the next one.
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                // A missing array body ends the whole method, just as a null response does.
                val responseJson = response.jsonArrayResponse ?: run {
                    return
                }
                AppLog.v(TAG, "responseJson: $responseJson")
                // Runs on the caller's thread, so each batch blocks the caller for one network
                // round trip plus its database writes.
                insertDetections(responseJson, isApk)
            }
        }
    }

    /**
     * Each name is prefixed, so "Trojan.X" is sent as "Android.Trojan.X". The locale field is only
     * the language code of the default locale.
     */
    private fun buildDetectionsJson(
        detectionNames: List<String>,
        context: Context
    ): JSONObject {
        val detections = JSONArray(detectionNames.map(::prefixThreatName))
        return JSONObject().apply {
            put("detections", detections)
            put("locale", Locale.getDefault().language)
            put("groups", true)
            put("device_id", AppLog.getDeviceId(context, false))
        }
    }

    /**
     * runBlocking with an awaited IO async blocks the calling thread until the post returns, then
     * hands back ConnectApi's result unchanged, null included.
     */
    private fun requestDetections(
        detectionNames: List<String>,
        context: Context
    ): ApiResponse? = runBlocking {
        async(Dispatchers.IO) {
            val connectApi = ConnectApi()
            val requestPath = "rca/api/v1/detection//"
            connectApi.post(requestPath, buildDetectionsJson(detectionNames, context))
        }.await()
    }


    /**
     * Each array element must carry "_id" and "events". A JSONException from either read is not
     * caught at this level, so it ends the method and propagates to fetchAndInsertDetections.
     */
    private fun insertDetections(
        responseJson: JSONArray,
        isApk: Boolean
    ) {
        val repository = ServiceLocator.getExplainableDetections()

        for (i in 0 until responseJson.length()) {
            val detection = responseJson.getJSONObject(i)
            val threatName = detection.getString("_id")
            val events = detection.getJSONArray("events")
            // Read once per detection, so the inserted record and the seven-day age check use the
            // same instant.
            val currentTimestamp = Clock.currentTimeMillis()

            AppLog.v(TAG, "Detection threatName: $threatName")

            runBlocking(Dispatchers.IO) {
                val newDetection = DetectionRecord(threatName, currentTimestamp)

                // Branches are tried in order. An unknown name is inserted. A known APK detection
                // always gets its timestamp refreshed. A known file detection is refreshed only
                // when its stored timestamp is over seven days old, and otherwise nothing changes.
                when {
                    repository.getExplanation(threatName) == null -> repository.insertExplanation(
                        newDetection
                    )

                    isApk -> repository.updateTimestamp(
                        newDetection.threatName, newDetection.timestamp
                    )

                    // isOlderThanSevenDays looks up the explanation again instead of reusing the
                    // lookup from the first branch.
                    isOlderThanSevenDays(threatName, currentTimestamp) -> repository.updateTimestamp(
                        newDetection.threatName, newDetection.timestamp
                    )
                }
            }
            // Each event has its own try block, so a malformed event is logged and skipped while
            // the remaining events are still stored.
            for (j in 0 until events.length()) {
                try {
                    val event = events.getJSONObject(j)
                    val eventId = event.getString("event_id")
                    val groupId = event.getString("group_id")
                    val groupName = event.getString("group_name")
                    val severeName = event.getString("name")
                    val severeDescription = event.getString("description")
                    val rank = event.getInt("priority")

                    AppLog.v(TAG, "Event for detection $threatName: $eventId")

                    runBlocking(Dispatchers.IO) {
                        // An event that is already stored keeps its group id, group name and rank,
                        // and only its name and description are rewritten through saveScanResult.
                        val existingEvent = repository.getEvent(eventId)
                        if (existingEvent == null) {
                            repository.upsertEvent(
                                RcaEvent(eventId, groupId, groupName, severeName, severeDescription, rank)
                            )
                        } else {
                            repository.saveScanResult(eventId, severeName, severeDescription)
                        }
                        // Runs in both branches, linking the threat to the event even when the
                        // event row was already present.
                        repository.saveDetection(CrossRef(threatName, eventId))
                    }
                } catch (exception: JSONException) {
                    AppLog.w(TAG, exception.message)
                }
            }
        }
    }

    /**
     * Returns false when no explanation is stored. toDays truncates, so a gap of 7 days 23 hours
     * gives 7, which fails the check, and at least 8 whole days are needed.
     */
    fun isOlderThanSevenDays(threatName: String, newTimestamp: Long): Boolean {
        val explanation =
            ServiceLocator.getExplainableDetections().getExplanation(threatName) ?: return false
        val timeDifferenceInDays =
            TimeUnit.MILLISECONDS.toDays(newTimestamp - explanation.timestamp)
        return timeDifferenceInDays > 7
    }

    /**
     * Does nothing when the preference is off. Each call starts a new CoroutineScope that is tied
     * to no lifecycle, and the method returns before any check has run.
     */
    fun showCalnorioImpactDialogIfNecessary(
        context: Context,
        threatName: String,
        isApk: Boolean,
        packageName: String,
        source: String
    ) {
        val calnorioImpactRepository = ServiceLocator.getPreferences()
        if (calnorioImpactRepository.isCalnorioImpactEnabled()) {
            CoroutineScope(Dispatchers.IO).launch {
                // These values are passed to minutesBetween as millisecond times, with entry 0 as
                // the later end.
                val timeMillisecondsList =
                    ServiceLocator.getExplainableDetections().getRecentEventIds()
                val isAcknowledged = ServiceLocator.getExplainableDetections().isThreatAcknowledged(
                    prefixThreatName(threatName)
                )
                // The dialog can only appear for a threat that is already acknowledged. The lookup
                // uses the prefixed name, matching what insertDetections stores.
                if (!isAcknowledged) return@launch

                CoroutineScope(Dispatchers.Main).launch {
                    // A null or empty list shows the dialog. A list of one or two entries falls to
                    // the else branch and also shows it.
                    when {
                        timeMillisecondsList.isNullOrEmpty() -> showCalnorioImpactDialog(
                            context,
                            threatName,
                            isApk,
                            packageName,
                            source
                        )

                        // For example, with entries 1,000,000, 900,000 and 800,000 ms, the gaps
                        // are 1 and 3 minutes, both at most 5, so no dialog appears. If entry 2
                        // were 600,000 ms, its gap would be 6 minutes and the dialog would show.
                        // The non-null assertions throw if any of the first three entries is null.
                        timeMillisecondsList.size >= 3 -> {
                            // Skip the dialog when entries 1 and 2 are both at most five minutes before entry 0
                            val condition1 = minutesBetween(
                                timeMillisecondsList[1]!!,
                                timeMillisecondsList[0]!!
                            ) <= 5

                            if (!(condition1 && minutesBetween(
                                    timeMillisecondsList[2]!!,
                                    timeMillisecondsList[0]!!
                                ) <= 5)
                            ) {
                                showCalnorioImpactDialog(
                                    context,
                                    threatName,
                                    isApk,
                                    packageName,
                                    source
                                )
                            }
                        }

                        else -> showCalnorioImpactDialog(
                            context,
                            threatName,
                            isApk,
                            packageName,
                            source
                        )
                    }
                }
            }
        }
    }

    /**
     * toMinutes truncates toward zero, so 5 minutes 59 seconds gives 5 and passes the at-most-5
     * test. A start later than end gives a negative result, which also passes.
     */
    private fun minutesBetween(start: Long, end: Long): Long {
        val diffInMillis = end - start
        return TimeUnit.MILLISECONDS.toMinutes(diffInMillis)
    }

    private fun showCalnorioImpactDialog(
        context: Context,
        threatName: String,
        isApk: Boolean,
        packageName: String,
        source: String
    ) {
        // Only non-APK detections are checked against the ignored packages. APK detections are
        // never suppressed here.
        if (!isApk && AntimalwareHelper.getInstance().isPackageIgnored(packageName)) return

        val intent = Intent(context, CalnorioImpactActivityDialog::class.java).apply {
            // NEW_TASK lets startActivity work when context is not an Activity. CLEAR_TOP brings
            // an existing dialog instance forward by clearing the activities above it.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("is_apk", isApk)
            putExtra("source", source)
            // The prefixed name matches the form used for the requests and the acknowledgement
            // lookup.
            putExtra("threat_name", prefixThreatName(threatName))
        }
        context.startActivity(intent)
    }

    fun insertThreatToDB(
        packageName: String,
        threatName: String,
        appName: String,
        isApk: Boolean
    ) {
        // Fire-and-forget, so the method returns before the record is saved. The threat name is
        // passed exactly as given, without prefixing.
        CoroutineScope(Dispatchers.IO).launch {
            ServiceLocator.getExplainableDetections().saveThreatRecord(packageName, threatName, appName, isApk)
        }
    }

    fun prefixThreatName(threatName: String): String {
        // "Trojan.X" becomes "Android.Trojan.X", while "Android.Y" and the two test names are left
        // unchanged. Every result either starts with "Android." or is a test name, so applying the
        // method twice gives the same value as applying it once.
        return if (threatName == "EICAR-Test-File" || threatName == "AntiVirus.TestFile" || threatName.startsWith(
                "Android."
            )
        ) {
            threatName
        } else {
            "Android.$threatName"
        }
    }

    fun getDetectionIcon(isApk: Boolean, detectionType: String): Drawable? {
        val detectionTypeIcon = if (isApk) {
            resolveAppIconRes(detectionType)
        } else {
            resolveFileIconRes(detectionType)
        }
        // Resolves through the application context, so no caller context is needed.
        return ContextCompat.getDrawable(BDApplication.instance.applicationContext, detectionTypeIcon)
    }

    @DrawableRes
    private fun resolveAppIconRes(threatType: String): Int {
        // Both sides are lowercased with Locale.ROOT, so the match ignores case against the
        // current localized strings. Branches are checked in order and the first match wins. An
        // unmatched type falls back to the malware icon.
        val normalizedThreatType = threatType.lowercase(Locale.ROOT)
        return when (normalizedThreatType) {
            BDApplication.instance.applicationContext.getString(R.string.adware_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_adware

            BDApplication.instance.applicationContext.getString(R.string.banker_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_banker

            // In this app set, the malicious type gets the behaviour icon rather than the malware
            // icon.
            BDApplication.instance.applicationContext.getString(R.string.malicious_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_behaviour

            BDApplication.instance.applicationContext.getString(R.string.coinminer_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_coinminer

            BDApplication.instance.applicationContext.getString(R.string.hidden_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_hidden

            BDApplication.instance.applicationContext.getString(R.string.malware_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_malware

            BDApplication.instance.applicationContext.getString(R.string.monitor_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_monitor

            BDApplication.instance.applicationContext.getString(R.string.obfuscated_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_obfuscated

            BDApplication.instance.applicationContext.getString(R.string.pua_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_pua

            BDApplication.instance.applicationContext.getString(R.string.ransomware_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_ransomware

            BDApplication.instance.applicationContext.getString(R.string.untrusted_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_app_untrusted

            else -> R.drawable.icon_app_malware
        }
    }

    @DrawableRes
    private fun resolveFileIconRes(threatType: String): Int {
        // Matching follows resolveAppIconRes, with the same case handling, order and malware
        // fallback, but returns file drawables.
        val normalizedThreatType = threatType.lowercase(Locale.ROOT)
        return when (normalizedThreatType) {
            BDApplication.instance.applicationContext.getString(R.string.adware_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_adware

            BDApplication.instance.applicationContext.getString(R.string.banker_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_banker

            // In the file set, the malicious type shares the malware icon with the malware type
            // and with unmatched types.
            BDApplication.instance.applicationContext.getString(R.string.malicious_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_malware

            BDApplication.instance.applicationContext.getString(R.string.coinminer_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_coinminer

            BDApplication.instance.applicationContext.getString(R.string.hidden_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_hidden

            BDApplication.instance.applicationContext.getString(R.string.malware_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_malware

            BDApplication.instance.applicationContext.getString(R.string.monitor_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_monitor

            BDApplication.instance.applicationContext.getString(R.string.obfuscated_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_obfuscated

            BDApplication.instance.applicationContext.getString(R.string.pua_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_pua

            BDApplication.instance.applicationContext.getString(R.string.ransomware_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_ransomware

            BDApplication.instance.applicationContext.getString(R.string.untrusted_detection_type)
                .lowercase(
                    Locale.ROOT
                ) -> R.drawable.icon_file_untrusted

            else -> R.drawable.icon_file_malware
        }
    }
}
