/*
 * Builds the display and purchase state for a subscription upsell card from a promotion id, the
 * current offer SKU and prices held by the billing repository. The constructor picks an analytics
 * campaign, starts a SKU details query whose completion fires a refresh event, and maps the promo
 * id through switch tables to animation, illustration, strings, colors and visibilities that stay
 * fixed for the model's lifetime. The CTA, old-price and disclosure methods read prices at call
 * time and fall back to bundled default strings, so a view should call them again when the refresh
 * event arrives. Purchase, show and close actions resolve a source from the fragment arguments and
 * report events tagged with the campaign. The constructor is private, so instances come from the
 * nested Factory, which takes its dependencies from the service locator.
 */
package com.lantavia.security.material.cards.upsell;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.DashboardScrollFragment;

import com.ssd.android.vipre.R;

import billing.GoogleBillingRepository;
import billing.PurchaseCoordinator;
import billing.ResultListener;
import billing.SkuCatalog;

import app.ServiceLocator;
import app.subscription3.LicenseUtils;

import kotlin.Pair;
import kotlin.Triple;

import promo.cards.PartnerPromoCard;

import livedata.LiveEvent;

public final class BmsUpsellViewModel extends ViewModel {

    private final PartnerPromoCard promoOffers;
    private final PurchaseCoordinator storeManager;
    private final GoogleBillingRepository priceStore;
    private final Analytics ecManager;
    /**
     * Read once from the promo card in the constructor; null selects the default branch of every
     * table below, e.g. animation "ipm-1.json", no illustration, cobalt colors, badge and promo
     * sections visible.
     */
    private final String promoId;
    /**
     * Fixed at construction and sent with every analytics event; the free-offer check runs first,
     * so it wins even for a trial license.
     */
    private final String campaign;
    /**
     * Counts how many rotation pairs have been handed out; it only grows when nextRotation returns
     * a pair, so other promos never move it.
     */
    private int rotationIndex = 0;

    /**
     * Posted with a throwaway Object as a pure signal; observers care that it fired, not about its
     * value.
     */
    private final LiveEvent<Object> refreshTrigger;
    /**
     * The same instance as refreshTrigger, exposed as LiveData so callers can observe but not
     * post.
     */
    private final LiveData<Object> refreshData;

    private BmsUpsellViewModel(@NonNull PartnerPromoCard offers,
                            @NonNull GoogleBillingRepository priceStore,
                            @NonNull PurchaseCoordinator storeManager,
                            @NonNull LicenseUtils licenseUtils,
                            @NonNull Analytics ecManager) {
        this.promoOffers = offers;
        this.priceStore = priceStore;
        this.storeManager = storeManager;
        this.ecManager = ecManager;

        promoId = offers.getPromoId();
        // This branch order matters: reordering it would change which campaign a trial user with
        // the free offer is reported under.
        if (AvFreeOffer.Companion.shouldShowFreeOffer()) {
            campaign = "av_free_bms_migration";
        } else if (licenseUtils.isTrial()) {
            campaign = "bms_trial";
        } else {
            campaign = "bms_renew";
        }

        refreshTrigger = new LiveEvent<>();
        refreshData = refreshTrigger;

        // The listener posts whether or not the query succeeded, so observers re-read prices
        // either way and get the default strings when nothing loaded.
        priceStore.querySkuDetails(
                SkuCatalog.subscriptionSkuIds,
                new ResultListener() {
                    @Override
                    public void onResult(boolean status) { refreshTrigger.post(new Object()); }
                });

        // Each table is keyed on the exact promo id string; an unknown id falls into the default
        // branch, never an exception. For example "CARD_SUBS_PROMO_RENEW_4" yields
        // "ipm-renewal-3.json", while ids 2, 3, 6 and 7 yield null because those cards show a
        // static illustration instead.
        animationFile = promoId == null ? RenewalAssets.ipmJsonName(1) : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_1" -> RenewalAssets.ipmJsonName(1);
            case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3", "CARD_SUBS_PROMO_RENEW_6", "CARD_SUBS_PROMO_RENEW_7" -> null;
            case "CARD_SUBS_PROMO_RENEW_4", "CARD_SUBS_PROMO_RENEW_5" -> RenewalAssets.renewalJsonName(3);
            case "CARD_SUBS_PROMO_RENEW_8", "CARD_SUBS_PROMO_RENEW_9" -> RenewalAssets.renewalJsonName(5);
            case "CARD_SUBS_PROMO_RENEW_10", "CARD_SUBS_PROMO_RENEW_11", "CARD_SUBS_PROMO_RENEW_12" -> RenewalAssets.renewalJsonName(6);
            default -> RenewalAssets.ipmJsonName(1);
        };
        // Non-null only for ids 2, 3, 6 and 7, the same ids that get a null animation above, so a
        // card shows either an illustration or an animation.
        illustrationRes = promoId == null ? null : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3" -> R.drawable.ill_renewal_ipm_2;
            case "CARD_SUBS_PROMO_RENEW_6", "CARD_SUBS_PROMO_RENEW_7" -> R.drawable.ill_renewal_ipm_4;
            default -> null;
        };

        headerRes = promoId == null ? R.string.ipm_header_1_8 : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3" -> R.string.ipm_renew_2_3_header;
            case "CARD_SUBS_PROMO_RENEW_6", "CARD_SUBS_PROMO_RENEW_7" -> R.string.ipm_renew_6_7_header;
            case "CARD_SUBS_PROMO_RENEW_8", "CARD_SUBS_PROMO_RENEW_9" -> R.string.ipm_renew_8_9_header;
            case "CARD_SUBS_PROMO_RENEW_1", "CARD_SUBS_PROMO_RENEW_4", "CARD_SUBS_PROMO_RENEW_5" -> R.string.ipm_renew_1_4_5_header;
            case "CARD_SUBS_PROMO_RENEW_10", "CARD_SUBS_PROMO_RENEW_11", "CARD_SUBS_PROMO_RENEW_12" -> R.string.ipm_header_7;
            default -> R.string.ipm_header_1_8;
        };

        // Only ids 2, 3, 8 and 9 hide the badge; null and every other id keep it visible.
        badgeVisibility = promoId == null ? View.VISIBLE : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_8", "CARD_SUBS_PROMO_RENEW_9", "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3" -> View.GONE;
            default -> View.VISIBLE;
        };

        contentRes = promoId == null ? R.string.ipm_content_1 : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_1", "CARD_SUBS_PROMO_RENEW_4", "CARD_SUBS_PROMO_RENEW_5" -> R.string.ipm_renew_1_4_5_content;
            case "CARD_SUBS_PROMO_RENEW_6", "CARD_SUBS_PROMO_RENEW_7" -> R.string.ipm_renew_6_7_content;
            // This id appears only here, so elsewhere it takes the default branch of each table.
            case "CARD_SUBS_PROMO_RENEW_EXPIRED_ZOMBIE" -> R.string.ipm_content_8;
            case "CARD_SUBS_PROMO_RENEW_10", "CARD_SUBS_PROMO_RENEW_11", "CARD_SUBS_PROMO_RENEW_12" -> R.string.ipm_content_7;
            default -> R.string.ipm_content_1;
        };

        promoVisibility = promoId == null ? View.VISIBLE : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3", "CARD_SUBS_PROMO_RENEW_6", "CARD_SUBS_PROMO_RENEW_7", "CARD_SUBS_PROMO_RENEW_10", "CARD_SUBS_PROMO_RENEW_11", "CARD_SUBS_PROMO_RENEW_12" -> View.GONE;
            default -> View.VISIBLE;
        };

        // Compared with equals on the constant so a null promoId selects the default triple rather
        // than throwing.
        extraLines = ("CARD_SUBS_PROMO_RENEW_8".equals(promoId) || "CARD_SUBS_PROMO_RENEW_9".equals(promoId))
            ? new Triple<>(
                    R.string.ipm_renew_8_9_extra_1,
                    R.string.ipm_renew_8_9_extra_2,
                    R.string.ipm_renew_8_9_extra_3)
            : new Triple<>(
                    R.string.ipm_extra_1_8_1,
                    R.string.ipm_extra_1_8_2,
                    R.string.ipm_extra_1_8_3);

        // isOffer reads promoOffers and priceStore, so these two lines must stay after those
        // fields are assigned; the result is taken once here and never recomputed after the price
        // query finishes.
        standardVisibility = isOffer() ? View.VISIBLE : View.GONE;
        offerVisibility = isOffer() ? View.GONE : View.VISIBLE;

        accentColor = promoId == null ? R.color.cobalt05 : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3" -> R.color.amethist05;
            case "CARD_SUBS_PROMO_RENEW_8", "CARD_SUBS_PROMO_RENEW_9", "CARD_SUBS_PROMO_RENEW_10", "CARD_SUBS_PROMO_RENEW_11", "CARD_SUBS_PROMO_RENEW_12" -> R.color.chili05;
            default -> R.color.cobalt05;
        };

        extraRes = promoId == null ? R.string.ipm_extra_7 : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3" -> R.string.ipm_renew_2_3_extra;
            case "CARD_SUBS_PROMO_RENEW_6", "CARD_SUBS_PROMO_RENEW_7" -> R.string.ipm_renew_6_7_extra;
            case "CARD_SUBS_PROMO_RENEW_10", "CARD_SUBS_PROMO_RENEW_11", "CARD_SUBS_PROMO_RENEW_12" -> R.string.ipm_renew_extra_8__12;
            default -> R.string.ipm_extra_7;
        };

        textColor = promoId == null ? R.color.cobalt : switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3" -> R.color.amethist;
            case "CARD_SUBS_PROMO_RENEW_8", "CARD_SUBS_PROMO_RENEW_9", "CARD_SUBS_PROMO_RENEW_10", "CARD_SUBS_PROMO_RENEW_11", "CARD_SUBS_PROMO_RENEW_12" -> R.color.chili;
            default -> R.color.cobalt;
        };
        
        // hasDiscount depends only on promoId, which is assigned above, so this is the same value
        // the public method returns later.
        discountVisibility = hasDiscount() ? View.VISIBLE : View.GONE;
    }

    /**
     * Asset name for the card animation, or null for ids that use illustrationRes instead.
     */
    private final String animationFile;
    /**
     * Boxed so it can be null when no illustration applies.
     */
    private final Integer illustrationRes;

    private final int headerRes;
    private final int badgeVisibility;
    private final int discountVisibility;
    private final int contentRes;
    private final int promoVisibility;
    private final Triple<Integer, Integer, Integer> extraLines;
    private final int standardVisibility;
    private final int offerVisibility;
    private final int accentColor;
    private final int extraRes;
    private final int textColor;

    public String getAnimationFile() { return animationFile; }
    public Integer getIllustrationRes() { return illustrationRes; }
    public int getHeaderRes() { return headerRes; }
    public int getBadgeVisibility() { return badgeVisibility; }
    public int getDiscountVisibility() { return discountVisibility; }
    public int getContentRes() { return contentRes; }
    public int getPromoVisibility() { return promoVisibility; }
    public Triple<Integer, Integer, Integer> getExtraLines() { return extraLines; }
    public int getStandardVisibility() { return standardVisibility; }
    public int getOfferVisibility() { return offerVisibility; }
    public int getAccentColor() { return accentColor; }
    public int getExtraRes() { return extraRes; }
    public int getTextColor() { return textColor; }

    public LiveData<Object> getRefreshData() { return refreshData; }

    // ========================================================================
    // Offer availability
    // ========================================================================

    public boolean hasDiscount() {
        // True only for ids 2, 3, 6 and 7; null short-circuits to false before the switch.
        return promoId != null && switch (promoId) {
            case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3", "CARD_SUBS_PROMO_RENEW_6", "CARD_SUBS_PROMO_RENEW_7" -> true;
            default -> false;
        };
    }

    // An offer applies when the current offer SKU is not the standard yearly subscription
    public boolean isOffer() {
        // Both checks read the current offer SKU at call time, so the answer can change once the
        // billing repository learns about the SKU's offers.
        return !"com.lantavia.subscription_1y_v3".equals(promoOffers.getCurrentOfferSKU())
                && priceStore.hasMultipleOffers(promoOffers.getCurrentOfferSKU());
    }

    // ========================================================================
    // CTA labels
    // ========================================================================

    @Nullable
    public String monthlyCta(@NonNull Context context) {
        // Null tells the view to drop the monthly button while an offer is active.
        if (isOffer()) return null;
        // A null price means the store has not supplied one yet, so the bundled default string is
        // shown.
        String monthlyPrice = priceStore.getHighestPrice("com.lantavia.subscription_1m_v3");
        if (monthlyPrice == null) {
            monthlyPrice = context.getString(R.string.price_bms_default_1month);
        }
        return context.getString(R.string.ipm_default_cta_monthly, monthlyPrice);
    }

    public String yearlyCta(@NonNull Context context) {
        if (!isOffer()) {
            String yearlyPrice = priceStore.getHighestPrice("com.lantavia.subscription_1y_v3");
            if (yearlyPrice == null) {
                yearlyPrice = context.getString(R.string.price_bms_default_1year);
            }
            return context.getString(R.string.ipm_default_cta_yearly, yearlyPrice);
        }
        // In offer mode the string from getOfferToken is formatted straight into the CTA as the
        // displayed price.
        String offerPrice = priceStore.getOfferToken(promoOffers.getCurrentOfferSKU());
        if (offerPrice == null) {
            // Only the promo30 SKU gets the 30%-off default; any other offer SKU falls back to the
            // 50%-off string.
            offerPrice = context.getString("com.lantavia.bms.1y.promo30".equals(promoOffers.getCurrentOfferSKU())
                    ? R.string.price_bms_default_1year_30off : R.string.price_bms_default_1year_50off);
        }
        return context.getString(R.string.ipm_offer_cta_yearly, offerPrice);
    }

    @Nullable
    public SpannableString oldPriceText(@NonNull Context context) {
        // Stays null when no offer applies, so the method returns null and no struck-through price
        // is shown.
        String text = null;
        if (isOffer()) {
            String oldPrice = priceStore.getHighestPrice(promoOffers.getCurrentOfferSKU());
            if (oldPrice == null) {
                oldPrice = context.getString(R.string.price_bms_default_1year);
            }
            text = context.getString(R.string.ipm_offer_old_price, oldPrice);
        }
        if (text == null) return null;
        SpannableString spannableText = new SpannableString(text);
        // The span covers the whole formatted string, the label as well as the price.
        spannableText.setSpan(new StrikethroughSpan(), 0, text.length(), 0);
        return spannableText;
    }

    @Nullable
    public StringBuilder disclosureText(@NonNull Context context) {
        // Null rather than an empty builder when no offer applies, letting callers hide the
        // disclosure view.
        StringBuilder disclosureText = isOffer() ? new StringBuilder() : null;
        if (disclosureText != null) {
            String price = priceStore.getHighestPrice(promoOffers.getCurrentOfferSKU());
            if (price == null) {
                price = context.getString(R.string.price_bms_default_1year);
            }
            // The undiscounted price from getHighestPrice goes into the first sentence; the second
            // is fixed text joined by one space.
            disclosureText.append(context.getString(R.string.disclosure_promo_offer_1, price));
            disclosureText.append(" ");
            disclosureText.append(context.getString(R.string.disclosure_promo_offer_2));
        }
        return disclosureText;
    }

    // Returns the next animation/title pair for rotating cards and advances the rotation
    public Pair<String, Integer> nextRotation() {
        Pair<String, Integer> nextRotation;
        // Only ids 2, 3, 6 and 7 rotate; ids 2 and 3 cycle through eight assets, 6 and 7 through
        // seven.
        if (promoId != null) {
            nextRotation = switch (promoId) {
                case "CARD_SUBS_PROMO_RENEW_2", "CARD_SUBS_PROMO_RENEW_3" -> new Pair<>(RenewalAssets.primaryAnimation(RenewalAssets.INSTANCE, rotationIndex), RenewalAssets.primaryTitle(RenewalAssets.INSTANCE, rotationIndex));
                case "CARD_SUBS_PROMO_RENEW_6", "CARD_SUBS_PROMO_RENEW_7" -> new Pair<>(RenewalAssets.secondaryAnimation(RenewalAssets.INSTANCE, rotationIndex), RenewalAssets.secondaryTitle(RenewalAssets.INSTANCE, rotationIndex));
                default -> null;
            };
        } else {
            nextRotation = null;
        }
        if (nextRotation != null) {
            // Advancing after reading means the first call uses index 0. For id 2 the tenth call
            // sees index 9, and 9 % 8 = 1 gives "ipm-renewal-2-icon_read.json" with ipm_renew_2_2.
            rotationIndex++;
        }
        return nextRotation;
    }

    // ========================================================================
    // Purchase + analytics
    // ========================================================================

    public void buyMonthly(@NonNull Fragment fragment) {
        launchPurchase(fragment, "com.lantavia.subscription_1m_v3");
    }

    public void buyCurrentOffer(@NonNull Fragment fragment) {
        launchPurchase(fragment, promoOffers.getCurrentOfferSKU());
    }

    private void launchPurchase(@NonNull Fragment fragment, @NonNull String sku) {
        FragmentActivity activity;
        // A detached fragment has no activity, so the purchase is skipped and no click event is
        // tracked.
        if ((activity = fragment.getActivity()) == null) return;

        String source = resolveSource(fragment);
        // The purchase flow is started before the click is logged, and both use the same resolved
        // source.
        storeManager.launchPurchase(activity, sku, null, source);
        ecManager.trackEvent("click_buy", campaign, source, null, sku);
    }

    public LiveData<Boolean> isInMaterialHost(@NonNull Fragment fragment) {
        // A new LiveEvent is built on each call, seeded with whether the parent fragment is the
        // dashboard scroll host.
        return new LiveEvent<>(fragment.getParentFragment() instanceof DashboardScrollFragment);
    }

    public void onClosed(@NonNull Fragment fragment) {
        String source = resolveSource(fragment);
        ecManager.trackEvent("closed", campaign, source, null, null);
    }

    public void onShown(@NonNull Fragment fragment) {
        String source = resolveSource(fragment);
        ecManager.trackEvent("show", campaign, source, null, null);
    }

    @NonNull
    private String resolveSource(@NonNull Fragment fragment) {
        Bundle args = fragment.getArguments();
        // Missing arguments or a missing "source" key both fall back to "dashboard_big_card", so
        // every event has a non-null source.
        String source = args == null ? null : args.getString("source");
        return source != null ? source : "dashboard_big_card";
    }

    /**
     * Stateless lookup helpers that map an id to Lottie-style JSON asset names or string
     * resources.
     */
    private static final class RenewalAssets {
        private static String renewalJsonName(int id) {
            return "ipm-renewal-" + id + ".json";
        }

        private static String ipmJsonName(int id) {
            return "ipm-" + id + ".json";
        }

        private static String renewalFourIcon(int id) {
            // Wraps every 7 ids; id 9 gives 9 % 7 = 2, the companion icon.
            return switch (id % 7) {
                case 0 -> "ipm-renewal-4-icon_friends.json";
                case 1 -> "ipm-renewal-4-icon_communication.json";
                case 2 -> "ipm-renewal-4-icon_companion.json";
                case 3 -> "ipm-renewal-4-icon_wallet.json";
                case 4 -> "ipm-renewal-4-icon_information.json";
                case 5 -> "ipm-renewal-4-icon_storage.json";
                default -> "ipm-renewal-4-icon_media.json";
            };
        }

        private static String renewalTwoIcon(int id) {
            // Wraps every 8 ids, matching the eight title strings in renewalTwoTitle so icon and
            // title stay paired for the same index.
            return switch (id % 8) {
                case 0 -> "ipm-renewal-2-icon_chat.json";
                case 1 -> "ipm-renewal-2-icon_read.json";
                case 2 -> "ipm-renewal-2-icon_shop.json";
                case 3 -> "ipm-renewal-2-icon_try.json";
                case 4 -> "ipm-renewal-2-icon_check.json";
                case 5 -> "ipm-renewal-2-icon_google.json";
                case 6 -> "ipm-renewal-2-icon_vacation.json";
                default -> "ipm-renewal-2-icon_dinner.json";
            };
        }

        private static int renewalFourTitle(int id) {
            return switch (id % 7) {
                case 0 -> R.string.ipm_renew_4_1;
                case 1 -> R.string.ipm_renew_4_2;
                case 2 -> R.string.ipm_renew_4_3;
                case 3 -> R.string.ipm_renew_4_4;
                case 4 -> R.string.ipm_renew_4_5;
                case 5 -> R.string.ipm_renew_4_6;
                default -> R.string.ipm_renew_4_7;
            };
        }

        private static int renewalTwoTitle(int id) {
            return switch (id % 8) {
                case 0 -> R.string.ipm_renew_2_1;
                case 1 -> R.string.ipm_renew_2_2;
                case 2 -> R.string.ipm_renew_2_3;
                case 3 -> R.string.ipm_renew_2_4;
                case 4 -> R.string.ipm_renew_2_5;
                case 5 -> R.string.ipm_renew_2_6;
                case 6 -> R.string.ipm_renew_2_7;
                default -> R.string.ipm_renew_2_8;
            };
        }

        /**
         * The instance argument carries no state; these wrappers call the static helpers and
         * depend only on id, pairing two/four icons with the matching titles.
         */
        public static String primaryAnimation(RenewalAssets assets, int id) {
            return assets.renewalTwoIcon(id);
        }

        public static String secondaryAnimation(RenewalAssets assets, int id) {
            return assets.renewalFourIcon(id);
        }

        public static int primaryTitle(RenewalAssets assets, int id) {
            return assets.renewalTwoTitle(id);
        }

        public static int secondaryTitle(RenewalAssets assets, int id) {
            return assets.renewalFourTitle(id);
        }

        private RenewalAssets() {}

        /**
         * Single instance passed to the wrapper methods from nextRotation.
         */
        static final RenewalAssets INSTANCE = new RenewalAssets();
    }

    /**
     * Builds the model with its production dependencies; the private constructor forces callers
     * through Companion.newFactory().
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public static final Companion Companion = new Companion();

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and this model is always built, so the unchecked cast holds
            // only when the caller asks for BmsUpsellViewModel.
            return (T) new BmsUpsellViewModel(
                    ServiceLocator.getConsentManager(),
                    GoogleBillingRepository.INSTANCE,
                    PurchaseCoordinator.getInstance(),
                    ServiceLocator.getCloudClient(),
                    ServiceLocator.getAccountManager());
        }

        public static final class Companion {
            @NonNull
            public Factory newFactory() { return new Factory(); }

            private Companion() {}
        }

        private Factory() {}
    }
}
