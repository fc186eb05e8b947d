package providers;

import java.util.ArrayList;
import java.util.List;

import app.engine.SettingsStore;
import app.modules.FeatureManager;

import com.lantavia.security.BDApplication;

/**
 * The malware protection issue card, shown while the antimalware feature is on but real-time
 * protection is turned off.
 */
public final class ProtectionCardProvider extends BaseCardProvider {
    public ProtectionCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        if (FeatureManager.INSTANCE.isAntimalwareEnabled()
                && !SettingsStore.getSettings(BDApplication.instance).isRealTimeEnabled()) {
            ids.add("CARD_ISSUES_MS");
        }
        return ids;
    }
}
