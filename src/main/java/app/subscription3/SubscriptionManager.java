package app.subscription3;

import android.content.Context;

import app.ServiceLocator;

/**
 * Licence decisions of the app built on LicenseUtils.
 */
public class SubscriptionManager {
    public SubscriptionManager(Context context) {
    }

    /** True while the app runs without an active subscription. */
    public boolean isFreeUser() {
        return !ServiceLocator.getCloudClient().isActive();
    }

    /** Reads the licence of one service from the server again; the status reaches callback. */
    public void refreshLicense(boolean force, String serviceId,
            com.bd.android.connect.subscriptions.SubscriptionManager.StatusCallback callback) {
        ServiceLocator.getCloudClient().checkSubscription(force, serviceId, callback);
    }
}
