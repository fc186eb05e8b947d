package com.lantavia.security;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.ssd.android.vipre.R;

/**
 * Build configuration of this product: partner and app ids, web addresses, companion app packages
 * and the features the build ships with. The values come from the config_* resources and are read
 * by loadConfig, which each process calls early in Application.onCreate; until then the strings are
 * empty and every feature flag is off.
 */
public final class AppConfig {

    public static String partnerId = "";
    public static String clientId = "";
    public static String connectAppId = "";
    public static String fcmSenderId = "";
    /** partnerId.connectAppId, the key the connect SDKs know this app by. */
    public static String connectAppFullId = "";
    public static String appFullId = "";
    /** partnerId.vpnAppId, the key of the VPN service. */
    public static String vpnAppFullId = "";

    public static String CENTRAL_URL = "";
    private static String centralUrlLong = "";
    public static String contactUrlEncoded = "";

    public static String CENTRAL_APP_PACKAGE_NAME = "";
    public static String VPN_PACKAGE_NAME = "";
    public static String PASSWORD_MANAGER_PACKAGE_NAME = "";
    public static String bundleNameStandalone = "";

    public static boolean hasCrashlytics;
    public static boolean hasAnalytics;
    public static boolean hasAccountVisible;
    public static boolean isLogoVisible;
    public static boolean hasGCheckout;
    public static boolean hasActivationCode;
    public static boolean hasAntiTheft;
    public static boolean hasAccountPrivacy;
    public static boolean hasSupportCommunity;
    public static boolean hasPoweredByLogo;
    public static boolean hasFreeScan;
    public static boolean checkForUpdates;
    public static boolean hasDarkMode;
    public static boolean hasVpn;
    /** URL categories that web protection blocks: infected, malware, phishing, fraud, miner, PUA. */
    public static final java.util.List<Integer> allowedCodes = java.util.Arrays.asList(3, 4, 5, 6, 8, 9);
    public static boolean hasPassManagerUpsell;
    public static boolean hasTsTrialEnabled;
    public static boolean hasShare;

    private AppConfig() {
    }

    public static synchronized void loadConfig(Context context) {
        Resources res = context.getResources();

        partnerId = res.getString(R.string.config_partner_id);
        clientId = res.getString(R.string.config_client_id);
        connectAppId = res.getString(R.string.config_connect_app_id);
        fcmSenderId = res.getString(R.string.config_fcm_sender_id);
        connectAppFullId = partnerId + "." + connectAppId;
        appFullId = connectAppFullId;
        vpnAppFullId = partnerId + "." + res.getString(R.string.config_vpn_app_id);

        CENTRAL_URL = res.getString(R.string.config_central_url);
        centralUrlLong = res.getString(R.string.config_central_url_long);
        contactUrlEncoded = res.getString(R.string.config_contact_url);

        CENTRAL_APP_PACKAGE_NAME = res.getString(R.string.config_central_app_package);
        VPN_PACKAGE_NAME = res.getString(R.string.config_vpn_package);
        PASSWORD_MANAGER_PACKAGE_NAME = res.getString(R.string.config_password_manager_package);
        bundleNameStandalone = res.getString(R.string.config_bundle_name_standalone);

        hasCrashlytics = res.getBoolean(R.bool.config_has_crashlytics);
        hasAnalytics = res.getBoolean(R.bool.config_has_analytics);
        hasAccountVisible = res.getBoolean(R.bool.config_has_account_visible);
        isLogoVisible = res.getBoolean(R.bool.config_is_logo_visible);
        hasGCheckout = res.getBoolean(R.bool.config_has_gcheckout);
        hasActivationCode = res.getBoolean(R.bool.config_has_activation_code);
        hasAntiTheft = res.getBoolean(R.bool.config_has_antitheft);
        hasAccountPrivacy = res.getBoolean(R.bool.config_has_account_privacy);
        hasSupportCommunity = res.getBoolean(R.bool.config_has_support_community);
        hasPoweredByLogo = res.getBoolean(R.bool.config_has_powered_by_logo);
        hasFreeScan = res.getBoolean(R.bool.config_has_free_scan);
        checkForUpdates = res.getBoolean(R.bool.config_check_for_updates);
        hasDarkMode = res.getBoolean(R.bool.config_has_dark_mode);
        hasVpn = res.getBoolean(R.bool.config_has_vpn);
        hasPassManagerUpsell = res.getBoolean(R.bool.config_has_pass_manager_upsell);
        hasTsTrialEnabled = res.getBoolean(R.bool.config_has_ts_trial_enabled);
        hasShare = res.getBoolean(R.bool.config_has_share);
    }

    /**
     * Full address of the account web console, opened in a browser and put into texts under
     * central_url_long.
     */
    public static String getCentralUrlEncoded() {
        return centralUrlLong;
    }

    public static final class PendingIntentFlags {
        /**
         * Android 12 requires every PendingIntent to state its mutability; these ones are filled in
         * by the system, so they are mutable.
         */
        public static final int mutableFlag =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;

        /** The app lock notifications' name for mutableFlag. */
        public static final int MUTABLE_FLAG = mutableFlag;

        private PendingIntentFlags() {
        }
    }
}
