package app;

import app.account.SubscriptionState;

import bo.e_2;
import bo.j_2;
import bo.t_2;

import dn.l_2;

public final class StateHolder implements StateSink  {

    /**
     * Both flows start with null until the first state or event arrives.
     */
    private final j_2<l_2<String, SubscriptionState>> stateFlow = t_2.a(null);
    private final j_2<String>                                eventFlow = t_2.a(null);
    /**
     * getState hands out this view built from stateFlow, not stateFlow itself.
     */
    private final bo.r_2<l_2<String, SubscriptionState>>  readOnlyState = e_2.b(stateFlow);

    public StateHolder() {
    }

    @Override public void onStateChanged(l_2<String, ? extends SubscriptionState> state) {
        stateFlow.setValue((l_2<String, SubscriptionState>) state);
    }

    @Override public void onEvent() {
        // Every event writes the same constant string.
        eventFlow.setValue("event-came");
    }

    public final bo.r_2<l_2<String, SubscriptionState>> getState() {
        return readOnlyState;
    }
}
