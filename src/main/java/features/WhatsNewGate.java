package features;

import app.ServiceLocator;
import app.hooks.ModuleHooks;
import app.whatsnew.WhatsNewConfig;

/**
 * Decides whether the dashboard opens the "what's new" dialog by itself: only when the config
 * allows automatic showing and the version the user last acknowledged (stored by the dialog's
 * buttons) is older than the config's version.
 */
public class WhatsNewGate {

    private final WhatsNewConfig config;

    /**
     * The hooks are accepted for the module that builds the gate; the decision does not consult
     * them.
     */
    public WhatsNewGate(WhatsNewConfig config, ModuleHooks hooks) {
        this.config = config;
    }

    public boolean shouldShow() {
        return config.isAutoShow() && isUnseen(config);
    }

    /**
     * True while the stored acknowledged version is below the config's version.
     */
    public static boolean isUnseen(WhatsNewConfig config) {
        return ServiceLocator.getPreferences().getWhatsNewVersion() < config.getVersion();
    }
}
