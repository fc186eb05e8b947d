package app;

import app.account.SubscriptionState;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlin.Pair;

public final class StateHolder implements StateSink  {

    /**
     * The state starts with null until the first state arrives. Events are not kept: each one goes
     * to the collectors of that moment, even when it repeats the one before.
     */
    private final MutableStateFlow<Pair<String, SubscriptionState>> stateFlow = StateFlowKt.MutableStateFlow(null);
    private final MutableSharedFlow<String>                               eventFlow = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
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
        eventFlow.tryEmit("event-came");
    }

    public final kotlinx.coroutines.flow.StateFlow<Pair<String, SubscriptionState>> getState() {
        return readOnlyState;
    }

    public final SharedFlow<String> getEvents() {
        return FlowKt.asSharedFlow(eventFlow);
    }
}
