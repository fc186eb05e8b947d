package providers;

import java.util.ArrayList;
import java.util.List;

import com.lantavia.security.migrate_to_ts.MigrateToTsRepository;

/**
 * The card that starts the move to the Total Security product, while the user is eligible.
 */
public final class MigrationCardProvider extends BaseCardProvider {
    public MigrationCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        if (MigrateToTsRepository.INSTANCE.isMigrationEligible()) {
            ids.add("CARD_MIGRATE_TO_TS_START");
        }
        return ids;
    }
}
