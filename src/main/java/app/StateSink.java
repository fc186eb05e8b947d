package app;

import app.account.SubscriptionState;

import dn.l_2;

/**
 * Receiver for subscription state changes keyed by a string, plus events that carry no data.
 */
public interface StateSink {

    void onStateChanged(l_2<String, ? extends SubscriptionState> state);

    void onEvent();
}
