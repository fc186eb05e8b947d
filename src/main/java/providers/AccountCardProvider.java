package providers;

import java.util.ArrayList;
import java.util.List;

import app.breach.BreachAccountManager;
import app.modules.FeatureManager;

/**
 * Account privacy cards, when the account privacy feature is on: add an email to monitor when
 * none is monitored, validate an email that is not confirmed yet, and review found leaks.
 */
public final class AccountCardProvider extends BaseCardProvider {
    public AccountCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        if (!FeatureManager.INSTANCE.isPrivacyEnabled()) {
            return ids;
        }
        BreachAccountManager accounts = BreachAccountManager.instance;
        if (accounts.getAccounts() == null || accounts.getAccounts().isEmpty()) {
            ids.add("CARD_AUTOPILOT_AP_ADD_ACCOUNT");
        } else {
            if (accounts.hasUnconfirmedAccount()) {
                ids.add("CARD_AUTOPILOT_AP_VALIDATE");
            }
            if (accounts.countAllLeaks() > 0) {
                ids.add("CARD_AUTOPILOT_AP_LEAKED");
            }
        }
        return ids;
    }
}
