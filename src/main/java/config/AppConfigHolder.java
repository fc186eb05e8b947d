package config;

import android.content.Context;

import app.modules.AppConfig;

/**
 * Gives the app lock and anti-theft code the context the SDK was started with
 * (AccountFacade.start stores it in AppConfig); null before the SDK is started.
 */
public final class AppConfigHolder {
    public static final AppConfigHolder INSTANCE = new AppConfigHolder();

    private AppConfigHolder() {
    }

    public final Context getContext() {
        return AppConfig.INSTANCE.getContext();
    }
}
