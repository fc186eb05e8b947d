package app.anomaly

import androidx.lifecycle.LiveData
import app.ServiceLocator
import app.account.SubscriptionState
import app.logging.EpaasLogger
import behaviour.BehaviourDao
import behaviour.BehaviouralDetection
import com.lantavia.security.AppConfig
import com.lantavia.security.AppSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class AppAnomalyDetectionRepository(private val databaseDao: BehaviourDao) {

    val threats : LiveData<List<BehaviouralDetection>>

    init {
        registerToSubscriptionChanges()
        threats = databaseDao.getAll()
    }

    /**
     * Runs on the IO dispatcher without being awaited; the returned Job is the only way to wait
     * for or cancel the delete.
     */
    fun deleteBehaviouralThreatsIfExists(packageName: String) =
        CoroutineScope(Dispatchers.IO).launch {
            databaseDao.deleteByPackageName(packageName)
        }

    suspend fun deleteAll() {
        databaseDao.deleteAll()
    }

    suspend fun deleteThreat(packageName: String) {
        databaseDao.deleteByPackageName(packageName)
    }

    suspend fun insertThreat(threat: BehaviouralDetection) {
        databaseDao.insert(threat)
    }

    private fun registerToSubscriptionChanges() {
        // This scope is never cancelled, so collection lasts until the flow completes, and each
        // repository instance starts its own collector.
        CoroutineScope(Dispatchers.Main).launch {
            AppSession.Companion.instance.subscriptionStates().collect(SubscriptionChangeCollector)
        }
    }

    /**
     * A FlowCollector that reacts to subscription state updates and starts or stops the scanner accordingly.
     *
     * Behavior:
     * - If the emitted subscription id does not equal AppConfig.connectAppFullId, the collector ignores the update.
     * - If the subscription state is NOT_ACTIVE or NO_SLOTS, the scan is stopped.
     * - If the subscription state is ACTIVE, the scan is started only when the behavioural preference
     *   (ServiceLocator.getPreferences().isBehaviouralEnabled()) is enabled.
     *
     * Note: debug logging is emitted for every processed event.
     */
    private object SubscriptionChangeCollector: FlowCollector<Pair<String, SubscriptionState>?> {
        override suspend fun emit(value: Pair<String, SubscriptionState>?) {
            EpaasLogger.INSTANCE.logDebugCaller("LOG_DEV AppAnomalyDetectionUtils Am primit ${value?.second}")
            // A null pair also returns here, unless connectAppFullId is itself null.
            if (value?.first != AppConfig.connectAppFullId)
                return

            // Any other state, or a null pair, leaves the scanner as it is.
            when (value?.second) {
                SubscriptionState.ACTIVE -> {
                    with(ServiceLocator.getPreferences()) {
                        if (isBehaviouralEnabled())
                            ServiceLocator.getCloudScanner().startScan()
                    }
                }
                SubscriptionState.NO_SLOTS,
                SubscriptionState.NOT_ACTIVE -> ServiceLocator.getCloudScanner().stopScan()
                else -> {}
            }
        }
    }

}
