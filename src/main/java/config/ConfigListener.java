package config;

/**
 * Told by ConfigManager when a new configuration has been applied.
 */
public interface ConfigListener {
    void onConfigChanged();
}
