package jd;

import java.util.Collection;

import app.ServiceLocator;
import app.breach.BreachAccount;

/**
 * When the identity protection upsell banner may show on the account privacy screen.
 */
public final class BannerRules {
    private BannerRules() {
    }

    /**
     * Only for users without the premium subscription, and only once a validated account has an
     * unresolved leak.
     */
    public static boolean shouldShowBanner(Collection<BreachAccount> accounts) {
        if (accounts == null || accounts.isEmpty() || ServiceLocator.getCloudClient().isPremium()) {
            return false;
        }
        for (BreachAccount account : accounts) {
            if (account.isConfirmed() && account.countUnresolvedLeaks() > 0) {
                return true;
            }
        }
        return false;
    }
}
