/*
 * Drives the in-app purchase flow for the subscription and VPN SKUs. launchPurchase records trial
 * eligibility, a hashed user id, the country and the account id, then hands this object to
 * GoogleBillingRepository as the PurchaseFinishedListener. When the repository reports back,
 * onPurchaseFinished names the response code, sends analytics for SKUs listed in SkuCatalog,
 * starts a subscription check or a license refresh for a completed purchase, and posts a
 * PurchaseEvent on the EventBus. The single instance is created only by initialize3, so
 * getInstance returns null until that has run with AppConfig.hasGCheckout set.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import app.ServiceLocator;
import app.account.SubscriptionState;
import app.model.PurchaseEvent;
import app.model.ResultHolder;

import com.android.billingclient.api.Purchase;
import com.bd.android.connect.subscriptions.SubscriptionManager;
import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;
import com.lantavia.security.BDApplication;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.cards.upsell.AvFreeOffer;

import java.util.List;

import util.HashUtils;

/**
 * Coordinates billing flows between the activity layer and {@link GoogleBillingRepository}.
 * Forwards results, tracks analytics and refreshes license data once Google Play confirms a purchase.
 */
public class PurchaseCoordinator implements SubscriptionManager.StatusCallback, PurchaseFinishedListener {


    /**
     * Created lazily by ensureInstance; it stays null while billing is disabled in AppConfig.
     */
    private static PurchaseCoordinator instance;
    /**
     * Filled by launchPurchase and read by onPurchaseFinished for analytics and the offer label,
     * so a report describes the user as they were when the flow was launched.
     */
    private boolean hasTrial;
    private int accountId;

    private String userHash;
    private String countryCode;

    private PurchaseCoordinator() {
    }

    /**
     * Does nothing when AppConfig.hasGCheckout is false; otherwise it creates the singleton and
     * asks the repository to bring its purchases up to date for the given source.
     */
    public static void initialize3(Context context, String source) {
        if (!AppConfig.hasGCheckout) return;
        ensureInstance();
        GoogleBillingRepository.INSTANCE.ensurePurchasesUpToDate(context, source);

    }

    private static void ensureInstance() {
        if (instance == null) instance = new PurchaseCoordinator();

    }

    /**
     * Runs after queryServiceStatus answers; it forces checkSubscription with this object as the
     * StatusCallback, so the outcome arrives in onResult.
     */
    private void verifyService(String source, int result) {

        ServiceLocator.getCloudClient().checkSubscription(true, this);
    }

    @Override
    public void onPurchaseFinished(String source, String serviceId, int i, Purchase purchase, String sku) {
        AppLog.info("PurchaseCoordinatorBilling", "onPurchaseFinished");

        // For example, code 1 becomes user_canceled, which gives the analytics event
        // purchase_user_canceled.
        String subscriptionsError = resultName(i);
        // This is the default label. On failure it is replaced unless the free offer is shown. On
        // success it is kept only when the pending trial flag was set.
        String offer = "av_free_bms_migration";
        String v3offer = "bms_trial_ts_offer";

        // A real purchase overrides the passed sku with its first product id, so the list checks
        // below test what was actually bought.
        if (purchase != null)
            sku = purchase.getProducts().get(0);

        // 0 tells EventBus subscribers the purchase succeeded and 1 that it failed; a zero
        // response code without a Purchase also counts as a failure.
        int result = 0;
        if (i != 0) {  // purchase failed
            result = 1;
            // A SKU in neither catalog list sends no analytics, but it still produces the
            // PurchaseEvent below.
            if (SkuCatalog.subscriptionSkuIds.contains(sku)) {

                if (!AvFreeOffer.Companion.shouldShowFreeOffer())
                    offer = hasTrial ? v3offer : "bms_renew";

                Analytics.getInstance().trackPurchase("purchase_" + subscriptionsError, offer, source, null, sku, userHash, countryCode, accountId, GoogleBillingRepository.INSTANCE.getCurrentAccountId());
            }
            if (SkuCatalog.vpnSkuIds.contains(sku))
                Analytics.getInstance().trackEvent("purchase_" + subscriptionsError, "vpn_standalone", source, null, sku);
        } else {

            if (purchase != null) {
                if (SkuCatalog.subscriptionSkuIds.contains(sku)) {
                    // The flag is consumed here, so only the first completed subscription after it
                    // was set keeps the default label.
                    if (ServiceLocator.getPreferences().isPendingTrial()) {
                        ServiceLocator.getPreferences().setPendingTrial(false);
                    } else
                        offer = hasTrial ? v3offer : "bms_renew";
                    Analytics.getInstance().trackPurchase("purchase_complete", offer, source, null, sku, userHash, countryCode, accountId, GoogleBillingRepository.INSTANCE.getCurrentAccountId());
                }

                if (SkuCatalog.vpnSkuIds.contains(sku))
                    Analytics.getInstance().trackEvent("purchase_complete", "vpn_standalone", source, null, sku);

                // Subscription purchases go through queryServiceStatus and then verifyService.
                // Other SKUs refresh the license directly, and only while NetworkInfo2 reports the
                // device online.
                if (SkuCatalog.subscriptionSkuIds.contains(sku)) {
                    ServiceLocator.getCloudClient().queryServiceStatus(serviceId, result1 -> verifyService(serviceId, result1));
                } else {
                    if (NetworkInfo2.isOnline()) //situation to refresh license only online
                        ServiceLocator.getLicenseManager().refreshLicense(true, serviceId, this);

                }
            } else {
                result = 1;
            }
        }
        // Posted on every call, success or failure, after the analytics and follow-up requests
        // have been started.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PurchaseEvent(result, subscriptionsError));
      
    }


    @Override
    public void onResult(int iabResultCode) {
        BDApplication.errorHandler.log("PurchaseCoordinator.onSubscriptionResponse");
        org.greenrobot.eventbus.EventBus.getDefault().post(new ResultHolder(SubscriptionState.ACTIVE));
    }

    public static void dispose() {
        GoogleBillingRepository.INSTANCE.dispose();
    }

    /**
     * Maps the BillingClient.BillingResponseCode values 0 to 8 and -1 to -3 to lowercase names;
     * any other code falls back to its decimal text, so 99 gives "99".
     */
    private static String resultName(int code) {
        switch (code) {
            case 0:
                return "ok";
            case 1:
                return "user_canceled";
            case 2:
                return "service_unavailable";
            case 3:
                return "billing_unavailable";
            case 4:
                return "item_unavailable";
            case 5:
                return "developer_error";
            case 6:
                return "error";
            case 7:
                return "item_already_owned";
            case 8:
                return "item_not_owned";
            case -1:
                return "service_disconnected";
            case -2:
                return "feature_not_supported";
            case -3:
                return "service_timeout";
        }

        return "" + code;
    }

    /**
     * Returns null until initialize3 has run with billing enabled.
     */
    public static PurchaseCoordinator getInstance() {
        return instance;

    }

    public boolean isBillingReady() {
        return GoogleBillingRepository.INSTANCE.isSubscriptionsSupported();
    }

    public void queryProducts(List<String> skuList, ResultListener callback) {
        GoogleBillingRepository.INSTANCE.querySkuDetails(skuList, callback);
    }

    /**
     * Reads the analytics snapshot from the cloud client before launching, because the result
     * comes back later through onPurchaseFinished.
     */
    public void launchPurchase(Activity activity, final String sku, final String offerToken, final String source) {

        this.hasTrial = ServiceLocator.getCloudClient().isTrialEligible();
        this.userHash = HashUtils.computeHash(ServiceLocator.getCloudClient().getUserId(), ServiceLocator.getCloudClient().getAccountId());
        this.countryCode = ServiceLocator.getCloudClient().getCountryCode();
        this.accountId = ServiceLocator.getCloudClient().getAccountId();

        GoogleBillingRepository.INSTANCE.launchPurchaseFlow(activity, sku, offerToken, source, this);


    }




}
