/*
 * Backs a promotional subscription card: it picks prices, discount percents, colors, title and
 * period strings, and it launches purchases with analytics events. Its inputs are the billing
 * repository, the offer source's card state and SKU, and remote config. The constructor captures
 * the card state and computes the discount percents, badge visibility and period string once. It
 * then asks the repository for subscription SKU details and posts an update event when the query
 * returns, so the view can re-read the live prices. Getters that query the repository on each call
 * reflect the latest data, while the fields computed in the constructor stay fixed. Instances come
 * from the nested factory, which pulls every dependency from the service locator and singletons.
 */
package com.lantavia.security.material.cards.upsell;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ssd.android.vipre.R;

import java.util.Objects;

import billing.GoogleBillingRepository;
import billing.PurchaseCoordinator;
import billing.ResultListener;
import billing.SkuCatalog;

import app.RemoteConfigHelper;
import app.ServiceLocator;
import app.subscription3.LicenseUtils;
import promo.cards.PartnerPromoCard;
import zenvoto.data.PercentageCalculator;

import livedata.LiveEvent;

import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.DashboardScrollFragment;

public final class PromoCardViewModel extends ViewModel {

    /**
     * Source of the card state and the current offer SKU; the factory supplies the consent manager
     * here.
     */
    private final PartnerPromoCard offer;
    private final GoogleBillingRepository priceRepository;
    private final PurchaseCoordinator instance;
    private final LicenseUtils licenseUtils;
    private final Analytics ecManager;
    /**
     * Read once in the constructor; the calculate methods and getTitle switch on it, and null
     * falls to their default branches.
     */
    private final String cardState;
    /**
     * Compared by the color getters with the remote config value "ipm_ts_offer" to choose between
     * the cobalt and chili palettes.
     */
    private String ipmVariant;
    private String ipmTsVariant;
    /**
     * Both discount fields are fixed at construction and stay null when the offer does not apply
     * or a price is missing.
     */
    private final Integer ts1yDiscountPercent;
    private final Integer promoDiscountPercent;
    /**
     * Holds either View.VISIBLE or View.GONE.
     */
    private final int trialBadgeVisibility;
    private final int periodStringRes;
    /**
     * Posts a fresh Object each time a SKU details query returns; updates exposes the same event
     * as read-only LiveData.
     */
    private final LiveEvent<Object> mutableUpdates;
    private final LiveData<Object> updates;

    private PromoCardViewModel(
            PartnerPromoCard offer,
            GoogleBillingRepository priceRepository,
            PurchaseCoordinator instance,
            LicenseUtils licenseUtils,
            Analytics ecManager
    ) {
        this.offer = offer;
        this.priceRepository = priceRepository;
        this.instance = instance;
        this.licenseUtils = licenseUtils;
        this.ecManager = ecManager;

        // Must be assigned before the calculate calls below, because each of them switches on
        // cardState.
        cardState = offer.getCardState();

        ipmVariant = NetworkInfo2.IPM_VARIANT_DEFAULT;
        ipmTsVariant = NetworkInfo2.IPM_VARIANT_TS;

        // These run before the query below returns, so they use whatever prices the repository
        // already holds, and they are not recomputed when updates fire.
        ts1yDiscountPercent = calculateTs1yDiscountPercent();
        promoDiscountPercent = calculatePromoDiscountPercent();

        trialBadgeVisibility = calculateTrialBadgeVisibility();

        periodStringRes = calculatePeriodStringRes();

        mutableUpdates = new LiveEvent<>();
        updates = mutableUpdates;

        // The listener posts an update whether or not the query succeeded; postValue allows the
        // callback to arrive on any thread.
        priceRepository.querySkuDetails(
                SkuCatalog.subscriptionSkuIds,
                new ResultListener() {
                    @Override
                    public void onResult(boolean success) {
                        mutableUpdates.postValue(new Object());
                    }
                }
        );
    }

    /**
     * Applies only to promo trial states 1 to 9 while the yearly offer is active. It passes two
     * micros values to PercentageCalculator: the yearly SKU's extreme price for argument 0 and the
     * current offer SKU's price. Any other state, or a missing price, gives null.
     */
    private Integer calculatePromoDiscountPercent() {
        if (isOnYearlyOffer() && cardState != null) {
            switch (cardState) {
                case "CARD_SUBS_PROMO_TRIAL_1": // fall through
                case "CARD_SUBS_PROMO_TRIAL_2": // fall through
                case "CARD_SUBS_PROMO_TRIAL_3": // fall through
                case "CARD_SUBS_PROMO_TRIAL_4": // fall through
                case "CARD_SUBS_PROMO_TRIAL_5": // fall through
                case "CARD_SUBS_PROMO_TRIAL_6": // fall through
                case "CARD_SUBS_PROMO_TRIAL_7": // fall through
                case "CARD_SUBS_PROMO_TRIAL_8": // fall through
                case "CARD_SUBS_PROMO_TRIAL_9": {
                    String skuDetails = offer.getCurrentOfferSKU();
                    Long currentPrice = priceRepository.getCurrentPriceMicros(skuDetails);
                    Long minOffer = priceRepository.getExtremePriceMicros(
                            "com.lantavia.subscription_1y_v3",
                            0);

                    if (minOffer != null && currentPrice != null) {
                        return PercentageCalculator.INSTANCE.calculatePercentageStep(
                                minOffer,
                                currentPrice);
                    }
                    // Reached when either price is missing, which leads to the null return.
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Only when the TS yearly SKU has several offers does this feed its two extreme prices, for
     * arguments 0 and 1, to PercentageCalculator. It reads the repository singleton directly, and
     * the factory injects that same singleton as priceRepository.
     */
    private Integer calculateTs1yDiscountPercent() {
        if (isRenewalEligible()) {
            Long max1y = GoogleBillingRepository.INSTANCE.getExtremePriceMicros(
                    "com.lantavia.bms.ts.1y",
                    1);

            Long min1y =
                    GoogleBillingRepository.INSTANCE.getExtremePriceMicros(
                            "com.lantavia.bms.ts.1y",
                            0);

            if (min1y != null && max1y != null) {
                return PercentageCalculator.INSTANCE.calculatePercentageStep(min1y, max1y);
            }
        }

        return null;
    }

    private int calculateTrialBadgeVisibility() {
        // The badge shows only while a yearly offer is active for promo trial states 1 to 9.
        if (isOnYearlyOffer() && cardState != null) {
            switch (cardState) {
                case "CARD_SUBS_PROMO_TRIAL_1": // fall through
                case "CARD_SUBS_PROMO_TRIAL_2": // fall through
                case "CARD_SUBS_PROMO_TRIAL_3": // fall through
                case "CARD_SUBS_PROMO_TRIAL_4": // fall through
                case "CARD_SUBS_PROMO_TRIAL_5": // fall through
                case "CARD_SUBS_PROMO_TRIAL_6": // fall through
                case "CARD_SUBS_PROMO_TRIAL_7": // fall through
                case "CARD_SUBS_PROMO_TRIAL_8": // fall through
                case "CARD_SUBS_PROMO_TRIAL_9": {
                    return View.VISIBLE;
                }
            }
        }

        return View.GONE;
    }

    private int calculatePeriodStringRes() {
        // Default period text, kept for every state outside trial 1 to 9 and whenever no yearly
        // offer is active.
        int periodStringRes = R.string.ipm_yearly_price_offer_period;

        // While a yearly offer is active for promo trial states 1 to 9 the price covers the first year only.
        if (isOnYearlyOffer() && cardState != null) {
            switch (cardState) {
                case "CARD_SUBS_PROMO_TRIAL_1": // fall through
                case "CARD_SUBS_PROMO_TRIAL_2": // fall through
                case "CARD_SUBS_PROMO_TRIAL_3": // fall through
                case "CARD_SUBS_PROMO_TRIAL_4": // fall through
                case "CARD_SUBS_PROMO_TRIAL_5": // fall through
                case "CARD_SUBS_PROMO_TRIAL_6": // fall through
                case "CARD_SUBS_PROMO_TRIAL_7": // fall through
                case "CARD_SUBS_PROMO_TRIAL_8": // fall through
                case "CARD_SUBS_PROMO_TRIAL_9": {
                    periodStringRes = R.string.ipm_first_year_price_offer_period;
                    break;
                }
            }
        }

        return periodStringRes;
    }

    /**
     * Picks a fallback yearly price string from the current offer SKU, and for the plain yearly
     * SKU from the consent manager's offer variant. For example, SKU
     * com.lantavia.subscription_1y_v3 with variant "bms1year40" gives the 40off string. A null
     * SKU, a null variant or an unknown value gives the default.
     */
    public final int getYearlyPriceResId() {
        String currentOfferSku = offer.getCurrentOfferSKU();

        if (currentOfferSku == null) {
            return R.string.price_bms_default_1year;
        }

        switch (currentOfferSku) {
            case "com.lantavia.subscription_1y_v3": {
                String offerVariant = ServiceLocator.getConsentManager().getOfferVariant();

                if (offerVariant == null) {
                    return R.string.price_bms_default_1year;
                }

                switch (offerVariant) {
                    case "introprice":
                        return R.string.price_bms_default_1year_50off;

                    case "bms1year40":
                        return R.string.price_bms_default_1year_40off;

                    case "bms1year60":
                        return R.string.price_bms_default_1year_60off;

                    default:
                        return R.string.price_bms_default_1year;
                }
            }

            case "com.lantavia.bms.1y.promo50.1plus1":
            case "com.lantavia.bms.1y.promo50":
                return R.string.price_bms_default_1year_50off;

            case "com.lantavia.bms.1y.promo30":
                return R.string.price_bms_default_1year_30off;

            default:
                return R.string.price_bms_default_1year;
        }
    }

    /**
     * Follows the same mapping as getYearlyPriceResId but returns a number, defaulting to 50 for a
     * null or unknown SKU or variant; for example, com.lantavia.bms.1y.promo30 gives 30.
     */
    public final int getDiscountPercent() {
        String currentOfferSku = offer.getCurrentOfferSKU();

        if (currentOfferSku == null) {
            return 50;
        }

        switch (currentOfferSku) {
            case "com.lantavia.subscription_1y_v3": {
                String offerVariant = ServiceLocator.getConsentManager().getOfferVariant();

                if (offerVariant == null) {
                    return 50;
                }

                switch (offerVariant) {
                    case "introprice":
                        return 50;

                    case "bms1year40":
                        return 40;

                    case "bms1year60":
                        return 60;

                    default:
                        return 50;
                }
            }

            case "com.lantavia.bms.1y.promo50.1plus1":
            case "com.lantavia.bms.1y.promo50":
                return 50;

            case "com.lantavia.bms.1y.promo30":
                return 30;

            default:
                return 50;
        }
    }

    /**
     * Returns null when no yearly offer is active, so callers must handle null. Otherwise it takes
     * the current SKU's highest price, or the default yearly string, adds the period text and
     * strikes the whole text through from start to end.
     */
    public final SpannableString getStrikethroughYearlyPrice(Context context) {
        boolean isOnYearlyOffer = isOnYearlyOffer();
        String price = null;

        if (isOnYearlyOffer) {
            price = priceRepository.getHighestPrice(offer.getCurrentOfferSKU());

            if (price == null) {
                price = context.getString(R.string.price_bms_default_1year);
            }
        }

        if (price != null) {
            String priceDescription = price + " " + context.getString(R.string.ipm_yearly_price_offer_period);
            SpannableString string = new SpannableString(priceDescription);
            string.setSpan(
                    new StrikethroughSpan(),
                    0,
                    priceDescription.length(),
                    0);

            return string;
        }

        return null;
    }

    /**
     * All four color getters use the same test: remote config "ipm_ts_offer" equal to ipmVariant
     * selects the cobalt set, and anything else selects the chili set. This getter and
     * getBadgeColor return resource ids, while the background and text getters return resolved
     * color ints.
     */
    public final int getAccentColor() {
        return Objects.equals(RemoteConfigHelper.getInstance().getString("ipm_ts_offer"), ipmVariant)
                ? R.color.cobalt
                : R.color.chili;
    }

    public final int getBackgroundColor(Context context) {
        return Objects.equals(RemoteConfigHelper.getInstance().getString("ipm_ts_offer"), ipmVariant)
                ? context.getResources().getColor(R.color.cobalt20)
                : context.getResources().getColor(R.color.chili20);
    }

    public final int getTextColor(Context context) {
        return Objects.equals(RemoteConfigHelper.getInstance().getString("ipm_ts_offer"), ipmVariant)
                ? context.getResources().getColor(R.color.apricot)
                : context.getResources().getColor(R.color.azure);
    }

    public final int getBadgeColor() {
        return Objects.equals(RemoteConfigHelper.getInstance().getString("ipm_ts_offer"), ipmVariant)
                ? R.color.turquoise
                : R.color.azure;
    }

    /**
     * Lowest price of the TS yearly SKU, or a fixed default string when the repository has none.
     */
    public final String getTsYearlyPrice(Context context) {
        String skuDetailsList = priceRepository.getLowestPrice("com.lantavia.bms.ts.1y");

        if (skuDetailsList != null) {
            return skuDetailsList;
        } else {
            return context.getString(R.string.price_ts_default_1year_60ff);
        }
    }

    public final String getMonthlyPrice(Context context) {
        String skuDetailsList = priceRepository.getHighestPrice("com.lantavia.subscription_1m_v3");

        if (skuDetailsList != null) {
            return skuDetailsList;
        } else {
            return context.getString(R.string.price_bms_default_1month);
        }
    }

    /**
     * Unlike getStrikethroughYearlyPrice this never returns null: it falls back to the default TS
     * price and always strikes through the price plus the period text.
     */
    public final SpannableString getTsYearlyStrikePrice(Context context) {
        String skuDetailsList =
                priceRepository.getHighestPrice("com.lantavia.bms.ts.1y");

        if (skuDetailsList == null) {
            skuDetailsList = context.getString(R.string.price_ts_default_1year);
        }

        skuDetailsList += " " + context.getString(R.string.ipm_yearly_price_offer_period);

        SpannableString string = new SpannableString(skuDetailsList);
        string.setSpan(
                new StrikethroughSpan(),
                0,
                skuDetailsList.length(),
                0);

        return string;
    }

    /**
     * Only trial states 1 to 6 get the active title. States 7 to 9, every other state and null get
     * the expired title, whereas the badge and period cover states 1 to 9.
     */
    public final String getTitle(Context context) {
        if (cardState == null) {
            return context.getResources().getString(R.string.ipm_new_design_title_expired);
        }

        switch (cardState) {
            case "CARD_SUBS_PROMO_TRIAL_1": // fall through
            case "CARD_SUBS_PROMO_TRIAL_2": // fall through
            case "CARD_SUBS_PROMO_TRIAL_3": // fall through
            case "CARD_SUBS_PROMO_TRIAL_4": // fall through
            case "CARD_SUBS_PROMO_TRIAL_5": // fall through
            case "CARD_SUBS_PROMO_TRIAL_6":
                return context.getResources().getString(R.string.ipm_new_design_title);
            default: {
                return context.getResources().getString(R.string.ipm_new_design_title_expired);
            }
        }
    }

    /**
     * When the fragment has no activity, neither the purchase nor the event happens. Otherwise it
     * launches the purchase flow first and then logs click_buy with the source and the product id.
     */
    private final void trackBuyClick(
            Fragment fragment,
            String productId,
            String offerId) {
        final FragmentActivity activity = fragment.getActivity();

        if (activity == null) {
            return;
        }

        String source = getSource(fragment);

        PurchaseCoordinator purchaseCoordinator = instance;
        purchaseCoordinator.launchPurchase(activity, productId, offerId, source);

        ecManager.trackEvent(
                "click_buy",
                "bms_trial_ts_offer",
                source,
                null,
                productId);
    }

    public final void trackClosed(Fragment fragment) {
        String source = getSource(fragment);

        ecManager.trackEvent(
                "closed",
                "bms_trial_ts_offer",
                source,
                null,
                null);
    }

    public final void trackShown(Fragment fragment) {
        String source = getSource(fragment);

        ecManager.trackEvent(
                "show",
                "bms_trial_ts_offer",
                source,
                null,
                null);
    }

    /**
     * Uses the fragment's "source" argument when present and "dashboard_big_card" otherwise, so
     * the three events from one fragment share the same source.
     */
    private final String getSource(Fragment fragment) {
        Bundle fragmentArguments = fragment.getArguments();

        if (fragmentArguments != null) {
            String extractedSource = fragmentArguments.getString("source");
            if (extractedSource != null) {
                return extractedSource;
            }
        }

        return "dashboard_big_card";
    }

    public final void buyCurrentOffer(Fragment fragment) {
        // The SKU may be null; it is passed unchanged to the purchase coordinator and the event.
        String skuDetails = offer.getCurrentOfferSKU();
        trackBuyClick(fragment, skuDetails, null);
    }

    public final void buyMonthly(Fragment fragment) {
        String string = "com.lantavia.subscription_1m_v3";
        trackBuyClick(fragment, string, null);
    }

    public final void buyYearly(Fragment fragment) {
        String string = "com.lantavia.bms.ts.1y";
        trackBuyClick(fragment, string, null);
    }

    /**
     * Queries the repository on every call, so the result can change once SKU details arrive,
     * while the fields computed from it at construction stay as they were.
     */
    public final boolean isOnYearlyOffer() {
        return priceRepository.hasMultipleOffers("com.lantavia.subscription_1y_v3");
    }

    public final boolean isRenewalEligible() {
        return priceRepository.hasMultipleTs1yOffers();
    }

    public final LiveData<Object> getUpdates() {
        return updates;
    }

    /**
     * Builds a new LiveEvent on each call holding a fixed value, true only when the parent
     * fragment is a DashboardScrollFragment.
     */
    public final LiveData<Boolean> isInMaterialActivity(Fragment fragment) {
        return new LiveEvent<>(Boolean.valueOf(fragment.getParentFragment() instanceof DashboardScrollFragment));
    }

    public final int getPeriodResId() {
        return periodStringRes;
    }

    /**
     * Without an active yearly offer it returns the yearly SKU's highest price; with one, it
     * returns the repository's getOfferToken result for the current offer SKU. Each branch falls
     * back to a string resource, and getYearlyPriceResId chooses the resource for the second
     * branch.
     */
    public final String getYearlyPrice(Context context) {
        String result;
        boolean isOnYearlyOffer = isOnYearlyOffer();

        if (!isOnYearlyOffer) {
            String skuDetailsList =
                    priceRepository.getHighestPrice("com.lantavia.subscription_1y_v3");
            result = skuDetailsList;
            if (result == null) {
                result = context.getString(R.string.price_bms_default_1year);
            }
        } else {
            GoogleBillingRepository googleBillingRepository = priceRepository;
            String offerToken =
                    offer.getCurrentOfferSKU();
            String skuDetailsList = googleBillingRepository.getOfferToken(offerToken);
            result = skuDetailsList;
            if (result == null) {
                result = context.getString(getYearlyPriceResId());
            }
        }

        return result;
    }

    public final Integer getTs1yDiscount() {
        return ts1yDiscountPercent;
    }

    public final Integer getPromoDiscount() {
        return promoDiscountPercent;
    }

    public final String getIpmVariant() {
        return ipmVariant;
    }

    public final int getTrialBadgeVisibility() {
        return trialBadgeVisibility;
    }

    /**
     * Its constructor is private, so instances are obtained through Companion.create().
     */
    public static final class PromoCardViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public static final FactoryCompanion Companion = new FactoryCompanion();

        private PromoCardViewModelFactory() {
        }

        public static final class FactoryCompanion {
            private FactoryCompanion() {
            }

            public final PromoCardViewModelFactory create() {
                return new PromoCardViewModelFactory();
            }
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            PartnerPromoCard offer = ServiceLocator.getConsentManager();
            GoogleBillingRepository priceRepository = GoogleBillingRepository.INSTANCE;
            PurchaseCoordinator instance = PurchaseCoordinator.getInstance();
            LicenseUtils licenseUtils = ServiceLocator.getCloudClient();
            Analytics ecManager = ServiceLocator.getAccountManager();

            return (T) new PromoCardViewModel(
                    offer,
                    priceRepository,
                    instance,
                    licenseUtils,
                    ecManager);
        }
    }
}
