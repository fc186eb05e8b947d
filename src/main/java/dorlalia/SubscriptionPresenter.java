/*
 * Turns the primary and secondary actions into two fixed product strings passed to the view's
 * onMessage.
 */
package dorlalia;

import app.model.ActionListener;
import app.model.MessageListener;

import util.ActivityLauncher;

public class SubscriptionPresenter implements ActionListener<MessageListener> {

    private MessageListener view;

    public void setView(MessageListener view) {
        this.view = ActivityLauncher.checkNotNull(view,"SubscriptionView object can't be null !");
    }

    @Override
    public void onPrimaryAction() {
        // setView must be called first; until then view is null.
        view.onMessage("com.lantavia.vpn.1m");
    }

    @Override
    public void onSecondaryAction() {
        view.onMessage("com.lantavia.vpn.1y.v3");
    }
}
