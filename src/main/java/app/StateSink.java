/*
 * Callbacks for a new string-and-state pair and for a payload-free event.
 */
package app;

import app.account.SubscriptionState;

import kotlin.Pair;

public interface StateSink {

    void onStateChanged(Pair<String, ? extends SubscriptionState> state);

    void onEvent();
}
