package providers;

import java.util.ArrayList;
import java.util.List;

import app.engine.SettingsStore;
import app.modules.FeatureManager;

import com.lantavia.security.BDApplication;

/**
 * The malware scanner card, shown while the antimalware feature is on and no scan has been run.
 */
public final class ScanCardProvider extends BaseCardProvider {
    public ScanCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        if (FeatureManager.INSTANCE.isAntimalwareEnabled()
                && SettingsStore.getScanStats(BDApplication.instance).getLastScanTime() == 0L) {
            ids.add("CARD_MALWARE_SCANNER");
        }
        return ids;
    }
}
