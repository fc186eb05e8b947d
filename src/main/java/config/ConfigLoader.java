package config;

import com.lantavia.lambada.shared.context.AppContext;

/**
 * Sets up the store of the Play Store scanning configuration (ConfigManager) ahead of the first
 * scanned event.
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
