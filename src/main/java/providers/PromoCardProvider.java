package providers;

import java.util.ArrayList;
import java.util.List;

import app.ServiceLocator;

/**
 * The promotional card for moving from the free antivirus to the paid product, shown while the
 * licence is eligible for that migration.
 */
public final class PromoCardProvider extends BaseCardProvider {
    public PromoCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        if (ServiceLocator.getCloudClient().isMigrationEligible()) {
            ids.add("CARD_AV_FREE_BMS_MIGRATION_OFFER");
        }
        return ids;
    }
}
