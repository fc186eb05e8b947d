package app.subscription3;

import android.content.Context;

import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.connect.login.LoginUtils;
import com.bd.android.connect.subscriptions.SubscriptionManager;
import com.lantavia.security.AppConfig;

import org.json.JSONObject;

import java.util.List;

import redeem.subscription.RedeemMode;

/**
 * The app's view of its own licence (AppConfig.connectAppFullId), read from the connect
 * subscription service, and the requests that refresh or activate it. While the service is not
 * initialized, or no licence was stored, there is no subscription: nothing is active, no days are
 * left and every licence flag is off.
 */
public class LicenseUtils {
    private static final int STATUS_OK = 2000;
    private static final int STATUS_NO_SUBSCRIPTION = 2002;

    private final Context context;

    public LicenseUtils(Context context) {
        this.context = context;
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

    /** True when the last licence check found a valid subscription for this app. */
    public boolean isActive() {
        SubscriptionManager sm = service();
        return sm != null && sm.getStatusReason(appId()) == STATUS_OK;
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
     * that it has no subscription and no licence of this app, not even an expired one, was ever
     * stored. False when nobody is logged in or nothing is known yet.
     */
    public boolean isTrialEligible() {
        SubscriptionManager sm = service();
        return LoginUtils.isLoggedIn() && sm != null
                && sm.getStatusReason(appId()) == STATUS_NO_SUBSCRIPTION
                && !Boolean.TRUE.equals(sm.hasLicense(appId()));
    }

    /** A paid subscription: active and not a trial. */
    public boolean isPremium() {
        return isActive() && !isTrial();
    }

    /** True while no licence check of this app has reached the server yet. */
    public boolean isOffline() {
        SubscriptionManager sm = service();
        return sm == null || sm.getLastCheckTime(appId()) <= 0;
    }

    /** Days until the subscription ends; 0 without an active subscription. */
    public int getDaysRemaining() {
        SubscriptionManager sm = service();
        if (sm == null || !isActive()) {
            return 0;
        }
        return Math.max(0, sm.getRetryCount(appId()));
    }

    public int getDaysLeft() {
        return getDaysRemaining();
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
        SubscriptionManager sm = service();
        if (sm == null) {
            report(callback, -158);
            return;
        }
        sm.checkSubscriptions(force, null, callback, appId());
    }

    /** Checks the licence of one service of the account; the status reaches callback. */
    public void checkSubscription(boolean force, String serviceId, SubscriptionManager.StatusCallback callback) {
        SubscriptionManager sm = service();
        if (sm == null) {
            report(callback, -158);
            return;
        }
        sm.checkSubscriptions(force, serviceId, callback, appId());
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

    /** Country (region) of this app's licence, null without one. */
    public String getCountryCode() {
        SubscriptionManager sm = service();
        return sm == null ? null : sm.getLicenseRegion(appId());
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
