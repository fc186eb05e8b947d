/*
 * Turns the stored notification log entries into a list of display events on a background
 * coroutine and publishes that list through a one-shot live event. loadEvents starts the work, and
 * only one load runs at a time. buildEvents maps each entry's type code to an icon and an alert
 * flag. cancelLoad stops a running load so that a later call can start afresh. The loadJob field
 * is the state these calls share, and isLoading is read from it.
 */
package app.reports

import com.bd.android.shared.AppLog
import com.ssd.android.vipre.R
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import livedata.LiveEvent
import notifications.NotificationSettings
import kotlinx.coroutines.Dispatchers

class ActivityLogRepository {
    /**
     * The Default dispatcher keeps log reading off the main thread, and SupervisorJob keeps a
     * failed load from cancelling the scope, so later loads can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var loadJob: Job? = null
    val events = LiveEvent<LinkedList<ActivityEvent>>()
    /**
     * True only while a launched load is still running; false before any load, after it completes,
     * or after cancelLoad clears the job.
     */
    val isLoading get() = loadJob?.isActive ?: false

    /**
     * Builds a fresh list on every call, in the order the settings return the entries; when
     * getLogEntries returns null the empty list is returned, so observers still receive a value.
     */
    private fun buildEvents(stringProvider: WifiMessageProvider): LinkedList<ActivityEvent>{
        val temp = LinkedList<ActivityEvent>()
        val logEntryList = NotificationSettings.getLogEntries() ?: return temp
        for (entry in logEntryList) {
            val timeStamp = entry.timeStamp
            val data = entry.data
            // icon and alert flag depend on the log entry type code
            when (entry.type) {
                // Types 1 and 3 share the malwarescanner icon and differ only in the alert flag,
                // as do 2 and 4 with fentarel; codes not listed, such as 6, fall to the reports
                // icon with no alert.
                1 -> temp.add(
                    ActivityEvent(
                        timeStamp,
                        data,
                        R.drawable.malwarescanner,
                        false
                    )
                )
                2 -> temp.add(
                    ActivityEvent(
                        timeStamp,
                        data,
                        R.drawable.fentarel,
                        false
                    )
                )
                3 -> temp.add(
                    ActivityEvent(
                        timeStamp,
                        data,
                        R.drawable.malwarescanner,
                        true
                    )
                )
                4 -> temp.add(
                    ActivityEvent(
                        timeStamp,
                        data,
                        R.drawable.fentarel,
                        true
                    )
                )
                5 -> {
                    // Only type 5 rewrites its text: the raw data goes through the provider and
                    // the returned message replaces it.
                    val messageShort = stringProvider.getUnsecuredWifiMessage(data)
                    temp.add(
                        ActivityEvent(
                            timeStamp,
                            messageShort,
                            R.drawable.wifioff,
                            true
                        )
                    )
                }
                7 -> {
                    temp.add(
                        ActivityEvent(
                            timeStamp,
                            data,
                            R.drawable.behavioural_red,
                            true
                        )
                    )
                }
                8 -> temp.add(
                    ActivityEvent(
                        timeStamp,
                        data,
                        R.drawable.on_download_scan_alert_icon,
                        true
                    )
                )
                else -> temp.add(
                    ActivityEvent(
                        timeStamp,
                        data,
                        R.drawable.reports,
                        false
                    )
                )
            }
        }
        return temp
    }

    /**
     * Nulling the job as well as cancelling it lets the next loadEvents call start at once.
     */
    fun cancelLoad(){
        loadJob?.cancel()
        loadJob = null
    }

    fun loadEvents(stringProvider: WifiMessageProvider){
        // A request made while a load runs is logged and dropped, not queued, so its
        // stringProvider is never used.
        if (loadJob != null && loadJob!!.isActive){
            AppLog.log("ActivityLogRepository","another load request is in progress, ignoring current")
            return
        }
        loadJob = scope.launch {
            val temp = buildEvents(stringProvider)
            events.postValue(temp)
        }
    }

}
