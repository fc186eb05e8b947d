package com.lantavia.security

import app.account.SubscriptionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import com.bd.android.connect.subscriptions.SubscriptionManager as ConnectSubscriptions

/**
 * The subscription state of each app of the account, as the connect subscription service reports
 * it: every change is a pair of the app id and its new state. The flow replays the last change and
 * holds null before the first one.
 */
class AppSession private constructor() {
    private val states = MutableStateFlow<Pair<String, SubscriptionState>?>(null)
    private var listening = false

    fun subscriptionStates(): Flow<Pair<String, SubscriptionState>?> {
        listen()
        return states
    }

    /**
     * Starts listening once the connect service is up; until then the flow stays as it is.
     */
    @Synchronized
    private fun listen() {
        if (listening || !ConnectSubscriptions.isInitialized()) return
        ConnectSubscriptions.getInstance().addListener { status, appId ->
            states.value = Pair(appId, toState(status))
        }
        listening = true
    }

    private fun toState(status: Int): SubscriptionState = when (status) {
        2000 -> SubscriptionState.ACTIVE
        2003 -> SubscriptionState.NO_SLOTS
        else -> SubscriptionState.NOT_ACTIVE
    }

    companion object {
        val instance: AppSession = AppSession()
    }
}
