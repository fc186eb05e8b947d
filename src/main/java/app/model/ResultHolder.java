/*
 * Holds a SubscriptionState passed to the constructor.
 */
package app.model;

import app.account.SubscriptionState;

public class ResultHolder {
    private SubscriptionState result;

    public ResultHolder(SubscriptionState result) {
        this.result = result;
    }
}
