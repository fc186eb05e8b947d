package app.modules;

import android.content.Context;

import com.bd.android.connect.login.LoginUtils;

/**
 * Settings the SDK modules share once AccountFacade.start has run: the application context, the
 * partner and app ids, the push sender id, the cloud client id, and the optional SdkConfig. INSTANCE
 * and instance name the same object.
 */
public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
    public static final AppConfig instance = INSTANCE;
    /** The app lock command handler's name for INSTANCE. */
    public static final AppConfig AppConfigHolder = INSTANCE;

    private Context context;
    private String partnerId;
    private String appId;
    private String senderId;
    private String clientId;
    private SdkConfig config;

    private AppConfig() {
    }

    /**
     * appId is the full key, partnerId.appId. The application context is kept, not the one passed.
     */
    public synchronized void init(Context context, String partnerId, String appId, String senderId, String clientId) {
        this.context = context.getApplicationContext();
        this.partnerId = partnerId;
        this.appId = appId;
        this.senderId = senderId;
        this.clientId = clientId;
    }

    public synchronized void setConfig(SdkConfig config) {
        this.config = config;
    }

    public synchronized SdkConfig getConfig() {
        return config;
    }

    /** Null until init has run. */
    public synchronized Context getContext() {
        return context;
    }

    /** The PIN screen's name for INSTANCE.getContext(). */
    public static Context getAppContext() {
        return INSTANCE.getContext();
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized String getSenderId() {
        return senderId;
    }

    /** The name the app lock SDK is configured with: the cloud client id. */
    public synchronized String getName() {
        return clientId;
    }

    public synchronized String getClientId() {
        return clientId;
    }

    /** The partner id, which prefixes every full app id. */
    public synchronized String getAppPrefix() {
        return partnerId;
    }

    /** True while the modules run without an app id of their own, that is before init. */
    public synchronized boolean isStandalone() {
        return appId == null;
    }

    /** The signed-in account's e-mail, or null when nobody is logged in. */
    public String getUserEmail() {
        return LoginUtils.getUserEmail();
    }

    /** The push token of this install: the signed-in account's connect token, or null. */
    public String getPushToken() {
        return getClientToken();
    }

    /** Data authority of the push intents meant for this app: its package name. */
    public synchronized String getAuthority() {
        return context != null ? context.getPackageName() : null;
    }

    /** The signed-in account's connect token, or null when nobody is logged in. */
    public String getClientToken() {
        return LoginUtils.isLoggedIn() ? LoginUtils.getToken() : null;
    }

    /** The connect session token of this install, or null when there is none. */
    public String getToken() {
        return LoginUtils.getToken();
    }

    /**
     * Partner customization of the modules. This app's partner customizes nothing, so there is
     * none.
     */
    public Customization getCustomization() {
        return null;
    }

    public interface Customization {
        AlarmSettings getAlarmSettings();
    }

    public interface AlarmSettings {
        String getSoundName();
    }
}
