/*
 * Channel through which cards post numbered actions and query a permission.
 */
package app.dashboard.cards;

import events.MutableEvent;

public interface CardDataSource {
    MutableEvent<Integer> getActionEvents();

    boolean hasPermission();

    void postAction(int action);
}
