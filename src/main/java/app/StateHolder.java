package app;

import app.account.SubscriptionState;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlin.Pair;

public final class StateHolder implements StateSink  {

    /**
     * Both flows start with null until the first state or event arrives.
     */
    private final MutableStateFlow<Pair<String, SubscriptionState>> stateFlow = StateFlowKt.MutableStateFlow(null);
    private final MutableStateFlow<String>                                eventFlow = StateFlowKt.MutableStateFlow(null);
    /**
     * getState hands out this view built from stateFlow, not stateFlow itself.
     */
    private final kotlinx.coroutines.flow.StateFlow<Pair<String, SubscriptionState>>  readOnlyState = FlowKt.asStateFlow(stateFlow);

    public StateHolder() {
    }

    @Override public void onStateChanged(Pair<String, ? extends SubscriptionState> state) {
        stateFlow.setValue((Pair<String, SubscriptionState>) state);
    }

    @Override public void onEvent() {
        // Every event writes the same constant string.
        eventFlow.setValue("event-came");
    }

    public final kotlinx.coroutines.flow.StateFlow<Pair<String, SubscriptionState>> getState() {
        return readOnlyState;
    }
}
