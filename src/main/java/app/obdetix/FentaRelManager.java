package app.obdetix;

import app.modules.ModuleSettings;

/**
 * Web protection (FentaRel) state as the app screens and reports read it.
 */
public final class FentaRelManager {
    private static final FentaRelManager instance = new FentaRelManager();

    private FentaRelManager() {
    }

    public static FentaRelManager getInstance() {
        return instance;
    }

    /**
     * On while the web protection module is granted and switched on.
     */
    public boolean isEnabled() {
        return ModuleSettings.instance.isFentaRelEnabled();
    }
}
