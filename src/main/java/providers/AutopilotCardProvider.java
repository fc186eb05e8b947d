package providers;

import java.util.ArrayList;
import java.util.List;

import app.modules.ModuleSettings;

/**
 * Autopilot suggestions for the protection modules the subscription includes but the app does
 * not run yet: scam alert, chat protection and app anomaly detection.
 */
public final class AutopilotCardProvider extends BaseCardProvider {
    public AutopilotCardProvider(Callbacks callbacks) {
        super(callbacks);
    }

    @Override
    public List<String> getCardIds() {
        List<String> ids = new ArrayList<>();
        ModuleSettings settings = ModuleSettings.instance;
        if (settings.isZenlaVexEnabled()) {
            ids.add("CARD_AUTOPILOT_SA_NOT_ENABLED");
        }
        if (settings.isBelbeDexEnabled()) {
            ids.add("CARD_AUTOPILOT_CHAT_PROTECTION_NOT_ENABLED");
        }
        if (settings.isAppAnomalyEnabled()) {
            ids.add("CARD_AUTOPILOT_APP_ANOMALY_DETECTION_NOT_ACTIVATED");
        }
        return ids;
    }
}
