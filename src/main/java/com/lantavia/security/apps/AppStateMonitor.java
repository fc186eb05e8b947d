package com.lantavia.security.apps;

import app.account.SubscriptionState;

import com.bd.android.connect.subscriptions.SubscriptionManager;

import kotlin.Pair;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Publishes the latest subscription state change as (app id, state). The value is null until the
 * subscription service reports its first change. Status 2000 means ACTIVE, 2003 NO_SLOTS and any
 * other status NOT_ACTIVE.
 */
public final class AppStateMonitor {
    private static AppStateMonitor instance;

    private final MutableStateFlow<Pair<String, SubscriptionState>> state = StateFlowKt.MutableStateFlow(null);
    private final StateFlow<Pair<String, SubscriptionState>> readOnlyState = FlowKt.asStateFlow(state);

    private final SubscriptionManager.SubscriptionListener listener = this::onStatusChanged;
    private boolean registered;

    private AppStateMonitor() {
    }

    public static synchronized AppStateMonitor getInstance() {
        if (instance == null) {
            instance = new AppStateMonitor();
        }
        return instance;
    }

    /**
     * Starts listening to the subscription service if it is running by now; until then no change
     * can be reported.
     */
    public StateFlow<Pair<String, SubscriptionState>> getStateUpdates() {
        synchronized (this) {
            if (!registered && SubscriptionManager.isInitialized()) {
                SubscriptionManager.getInstance().addListener(listener);
                registered = true;
            }
        }
        return readOnlyState;
    }

    private void onStatusChanged(int status, String appId) {
        SubscriptionState newState;
        switch (status) {
            case 2000:
                newState = SubscriptionState.ACTIVE;
                break;
            case 2003:
                newState = SubscriptionState.NO_SLOTS;
                break;
            default:
                newState = SubscriptionState.NOT_ACTIVE;
                break;
        }
        state.setValue(new Pair<>(appId, newState));
    }
}
