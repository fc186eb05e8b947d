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

    private Context context;
    private String partnerId;
    private String appId;
    private String senderId;
    private String clientId;
    private SdkConfig config;
    private Customization customization;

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

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized String getSenderId() {
        return senderId;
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

    /** The signed-in account's connect token, or null when nobody is logged in. */
    public String getClientToken() {
        return LoginUtils.isLoggedIn() ? LoginUtils.getToken() : null;
    }

    /** Partner customization of the modules; null when the partner customizes nothing. */
    public synchronized Customization getCustomization() {
        return customization;
    }

    public static final class Customization {
        private final AlarmSettings alarmSettings;

        public Customization(AlarmSettings alarmSettings) {
            this.alarmSettings = alarmSettings;
        }

        public AlarmSettings getAlarmSettings() {
            return alarmSettings;
        }
    }

    public static final class AlarmSettings {
        private final String soundName;

        public AlarmSettings(String soundName) {
            this.soundName = soundName;
        }

        public String getSoundName() {
            return soundName;
        }
    }
}
