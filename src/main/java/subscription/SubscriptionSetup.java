package subscription;

import android.content.Context;

import com.bd.android.connect.subscriptions.SubscriptionManager;
import com.lantavia.security.AppConfig;

/**
 * Sets up the subscription SDK early in start-up, so the services created before the connect SDK
 * starts can already reach it. The sender id is the one the connect SDK start uses, which then
 * finds the manager in place.
 */
public final class SubscriptionSetup {

    private SubscriptionSetup() {
    }

    public static void init(Context context) {
        if (!SubscriptionManager.isInitialized()) {
            SubscriptionManager.initialize2(context, AppConfig.fcmSenderId);
        }
    }
}
