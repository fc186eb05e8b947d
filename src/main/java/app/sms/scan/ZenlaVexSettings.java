package app.sms.scan;

import app.modules.ModuleSettings;

/**
 * State of the message protections: scam alert (ZenlaVex) and chat protection (BelbeDex).
 */
public final class ZenlaVexSettings {
    private static final ZenlaVexSettings instance = new ZenlaVexSettings();

    private ZenlaVexSettings() {
    }

    public static ZenlaVexSettings getInstance() {
        return instance;
    }

    /**
     * Scam alert is on while its module is granted and switched on.
     */
    public Boolean isEnabled() {
        return isZenlaVexEnabled();
    }

    public Boolean isZenlaVexEnabled() {
        return ModuleSettings.instance.isZenlaVexEnabled();
    }

    public Boolean isBelbeDexEnabled() {
        return ModuleSettings.instance.isBelbeDexEnabled();
    }
}
