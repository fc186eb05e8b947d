package providers;

import java.util.ArrayList;
import java.util.List;

import app.ServiceLocator;

/**
 * The partner licence card (trial ending or expired) that the partner promo offer computes from
 * the licence state.
 */
public final class LicenseCardProvider extends BaseCardProvider {
    public LicenseCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        String cardName = ServiceLocator.getConsentManager().getCardName();
        if ("PARTNER_TRIAL".equals(cardName) || "PARTNER_EXPIRED".equals(cardName)) {
            ids.add(cardName);
        }
        return ids;
    }
}
