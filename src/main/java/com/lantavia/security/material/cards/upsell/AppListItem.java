package com.lantavia.security.material.cards.upsell;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.PurchaseEvent;
import app.ui.ResultListener;
import app.ui.ScanController;

/**
 * Follows the purchase started from the subscriptions card while started: a completed purchase is
 * reported as success, a failed one as failure.
 */
public class AppListItem implements ScanController {

    private ResultListener listener;

    @Override
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event 0 is a completed purchase; anything else failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchase(PurchaseEvent event) {
        ResultListener current = listener;
        if (current == null) {
            return;
        }
        if (event.getEvent() == 0) {
            current.onSuccess();
        } else {
            current.onFailure();
        }
    }
}
