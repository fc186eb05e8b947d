package providers;

import java.util.ArrayList;
import java.util.List;

import app.ServiceLocator;

/**
 * The rate-us card, offered once the stored rate-us state reaches 3 (the same state
 * CardManager.getCards checks).
 */
public final class RateCardProvider extends BaseCardProvider {
    public RateCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        if (ServiceLocator.getPreferences().getRateUsState() == 3) {
            ids.add("CARD_RATE_US");
        }
        return ids;
    }
}
