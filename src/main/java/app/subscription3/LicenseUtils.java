package app.subscription3;

import android.content.Context;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.connect.login.LoginUtils;
import com.bd.android.connect.subscriptions.SubscriptionManager;
import com.lantavia.security.AppConfig;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

import redeem.subscription.RedeemMode;
import time.Clock;

/**
 * The app's view of its own licence (AppConfig.connectAppFullId), read from the connect
 * subscription service, and the requests that refresh or activate it. While the service is not
 * initialized, or no licence was stored, there is no subscription: nothing is active, no days are
 * left and every licence flag is off.
 */
public class LicenseUtils {
    private static final int STATUS_NO_SUBSCRIPTION = 2002;

    /**
     * The account whose last licence check of this app, in this process, was answered "no
     * subscription"; null otherwise.
     */
    private volatile String noSubscriptionUser;

    public LicenseUtils(Context context) {
    }

    private static String appId() {
        return AppConfig.connectAppFullId;
    }

    private static SubscriptionManager service() {
        return SubscriptionManager.isInitialized() ? SubscriptionManager.getInstance() : null;
    }

    public boolean isLoggedIn() {
        return LoginUtils.isLoggedIn();
    }

    /**
     * True while the licence stored by the last successful check has days left, its period has not
     * ended and no later check found it gone.
     */
    public boolean isActive() {
        return getDaysRemaining() > 0;
    }

    /** A subscription was activated on this device, by purchase, trial or code. */
    public boolean isActivated() {
        return isActive();
    }

    public boolean isTrial() {
        SubscriptionManager sm = service();
        return sm != null && isActive() && "trial".equals(sm.getServerTime(appId()));
    }

    /**
     * True while the signed-in account may still start a trial of this app: the server answered
     * its licence check of this app with "no subscription" and no licence of this app, not even an
     * expired one, is stored. False when nobody is logged in or no such answer came yet.
     */
    public boolean isTrialEligible() {
        SubscriptionManager sm = service();
        String user = LoginUtils.getUserId();
        return LoginUtils.isLoggedIn() && sm != null && user != null && user.equals(noSubscriptionUser)
                && !Boolean.TRUE.equals(sm.hasLicense(appId()));
    }

    /** A paid subscription: active and not a trial. */
    public boolean isPremium() {
        return isActive() && !isTrial();
    }

    /** True while no licence period of this app is known from the server. */
    public boolean isOffline() {
        SubscriptionManager sm = service();
        return sm == null || sm.getLastCheckTime(appId()) <= 0;
    }

    /**
     * Days until the subscription ends, as the last successful check reported them; 0 without a
     * licence, once its period has ended (getLastCheckTime is the end of the period, in seconds)
     * or once a later check found none.
     */
    public int getDaysRemaining() {
        SubscriptionManager sm = service();
        if (sm == null || sm.getLastCheckTime(appId()) * 1000L <= Clock.now()) {
            return 0;
        }
        return Math.max(0, sm.getRetryCount(appId()));
    }

    public int getDaysLeft() {
        return getDaysRemaining();
    }

    /** From today to the end of the subscription: the days that remain of it. */
    public org.joda.time.Period getOffset() {
        return org.joda.time.Period.days(getDaysRemaining());
    }

    /** "recurrent" or "one-time" for a purchased subscription; null without one. */
    public String getPurchaseType() {
        SubscriptionManager sm = service();
        return sm != null && isActive() ? sm.getLicenseData(appId()) : null;
    }

    public String getBundleName() {
        SubscriptionManager sm = service();
        return sm != null && isActive() ? sm.getLicenseKey(appId()) : null;
    }

    public String getProductId() {
        SubscriptionManager sm = service();
        return sm != null && isActive() ? sm.getLicenseRegion(appId()) : null;
    }

    /** The account's user type, e.g. "end_user"; null when nobody is logged in. */
    public String getUserType() {
        if (!LoginUtils.isLoggedIn()) {
            return null;
        }
        JSONObject info = ConnectLogin.getLoginInfo(appId());
        return info != null && !info.isNull("user_type") ? info.optString("user_type", null) : null;
    }

    public String getAccountType() {
        return getUserType();
    }

    public boolean isMigrationEligible() {
        return hasFeature("migration_eligible");
    }

    public boolean isEligibleLicense() {
        return hasFeature("eligible_license");
    }

    public boolean isEligibleSubscription() {
        return hasFeature("eligible_subscription");
    }

    public boolean isPwdManagerUpsellExcluded() {
        return hasFeature("pwd_manager_upsell_excluded");
    }

    public boolean isPwdManagerUpsellRestricted() {
        return hasFeature("pwd_manager_upsell_restricted");
    }

    private boolean hasFeature(String feature) {
        SubscriptionManager sm = service();
        if (sm == null) {
            return false;
        }
        List<String> features = sm.getLicenseFeatures(appId());
        return features != null && features.contains(feature);
    }

    /**
     * Checks this app's licence with the server; the status reaches callback, which may be null.
     * Without a logged-in account the check fails and reports its error status.
     */
    public void checkSubscription(boolean force, SubscriptionManager.StatusCallback callback) {
        checkSubscription(force, null, callback);
    }

    /**
     * Checks the licence of one service of the account (all of them for a null serviceId); the
     * status reaches callback. A "no subscription" answer is remembered for isTrialEligible.
     */
    public void checkSubscription(boolean force, String serviceId, SubscriptionManager.StatusCallback callback) {
        SubscriptionManager sm = service();
        if (sm == null) {
            report(callback, -158);
            return;
        }
        String user = LoginUtils.getUserId();
        sm.checkSubscriptions(force, serviceId, status -> {
            noSubscriptionUser = status == STATUS_NO_SUBSCRIPTION ? user : null;
            report(callback, status);
        }, appId());
    }

    /** Asks the server for the status of one service now; the status reaches callback. */
    public void queryServiceStatus(String serviceId, SubscriptionManager.StatusCallback callback) {
        checkSubscription(true, serviceId, callback);
    }

    /** The signed-in account's user id, null when nobody is logged in. */
    public String getUserId() {
        return LoginUtils.getUserId();
    }

    /** The signed-in account's numeric id, 0 when nobody is logged in. */
    public int getAccountId() {
        return LoginUtils.getAccountId();
    }

    /** Country of the device's locale, e.g. "US"; null when the locale names none. */
    public String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() ? null : country;
    }

    /** Checks the licences of every product the account has. */
    public void refresh(boolean force, SubscriptionManager.StatusCallback callback) {
        SubscriptionManager sm = service();
        if (sm == null) {
            report(callback, -158);
            return;
        }
        sm.checkSubscriptions(force, null, callback, "");
    }

    /** Redeems an activation code for this app; the server's status reaches callback. */
    public void activateCode(String code, SubscriptionManager.StatusCallback callback) {
        SubscriptionManager sm = service();
        if (sm == null) {
            report(callback, -158);
            return;
        }
        sm.checkSubscriptionAsync(code, callback, appId(), RedeemMode.Apply.INSTANCE);
    }

    private static void report(SubscriptionManager.StatusCallback callback, int status) {
        if (callback != null) {
            callback.onResult(status);
        }
    }
}
