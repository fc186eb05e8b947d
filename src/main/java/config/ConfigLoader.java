package config;

import com.lantavia.lambada.shared.context.AppContext;

/**
 * Loads the Play Store scanning configuration ahead of use, so the first scanned event does not
 * wait for it: load builds the ConfigManager, which reads the stored configuration.
 */
public final class ConfigLoader {
    private static ConfigLoader instance;

    private final AppContext context;

    private ConfigLoader(AppContext context) {
        this.context = context;
    }

    public static synchronized ConfigLoader getInstance(AppContext context) {
        if (instance == null) {
            instance = new ConfigLoader(context);
        }
        return instance;
    }

    public void load() {
        ConfigManager.getInstance(context);
    }
}
