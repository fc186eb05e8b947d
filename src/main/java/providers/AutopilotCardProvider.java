package providers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.applock.AppLockClient;
import app.command.NetworkName;
import app.modules.ModuleSettings;

import com.lantavia.security.applock.AppLockHelper;

/**
 * Autopilot suggestions for the protection modules the subscription includes but the app does
 * not run yet: scam alert, chat protection and app anomaly detection; and, with app lock, an
 * installed app of the well-known private ones (AppLockHelper) left unlocked, and no trusted
 * Wi-Fi while smart unlock is on.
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
        if (settings.isAppLockEnabled()) {
            Set<NetworkName> apps = AppLockClient.getAllApps();
            if (apps != null) {
                for (NetworkName app : apps) {
                    if (!app.isSelected() && AppLockHelper.INSTANCE.getTrustedPackages().contains(app.getSsid())) {
                        ids.add("CARD_AUTOPILOT_AL_NOT_LOCKED_APP");
                        break;
                    }
                }
            }
            if (AppLockClient.isSmartWifiEnabled() && AppLockClient.getTrustedWifis().isEmpty()) {
                ids.add("CARD_AUTOPILOT_AL_TRUSTED_WIFI");
            }
        }
        return ids;
    }
}
