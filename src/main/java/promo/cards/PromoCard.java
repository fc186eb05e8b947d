/*
 * Base for the dashboard promo cards. A subclass supplies computeState() and stateToName(), and
 * the base turns the resulting card name into title text, icon resources and the card name itself.
 * Titles and icons also read purchase and offer data from GoogleBillingRepository; an owned TS
 * 1-year purchase replaces the title and the main icon whatever the card name is. The offer
 * helpers choose the yearly subscription product and its first listed offer, falling back to the
 * plain product id.
 */
package promo.cards;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lantavia.security.material.cards.upsell.AvFreeOffer;
import com.ssd.android.vipre.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ServiceLocator;
import billing.GoogleBillingRepository;
import billing.SkuCatalog;

public abstract class PromoCard {

	public static final Set<String> KNOWN_PROMO_IDS = new HashSet<>(
			Arrays.asList(
					"96af31e3-634b-4cd9-b376-d48997cb7d8c",
					"700ed1d7-74cb-48e1-adc2-c529df9146f1",
					"fdbf1426-8212-43c1-9fe3-0097a8569ca5",
					"b7c93b91-da93-4a20-99f5-d9d475576bb2",
					"49569167-a510-4955-bff0-8ef66f0b5f49",
					"2e5ea2ce-c2df-4e55-9b2d-b68a9049b668",
					"8dc84cd6-8565-4b95-ae64-9cedbd48cfcd",
					"1fa3258e-b164-4922-8314-6364a2b63160",
					"2daf4963-7fae-4b0c-8289-71f741743286",
					"84ccf409-248a-4a7d-a29c-0f33df773d5d",
					"1e78b7d3-544b-47c5-9c05-88a2fa826f2e",
					"867f877c-be13-437e-835c-e5e452cf58a7",
					"c0336a45-64a4-4676-b50a-e18a5eb86e2a",
					"3d106ade-29e7-4dd6-aef1-02b529aaced3",
					"ed293fed-11c4-45aa-a092-fb30eb258f73"
			)
	);

	//Partner promo states
	public static final int PROMO_PARTNER_NONE           = 100;
	/**
	 * The partner state constants are declared out of numeric order: TRIAL_2 is 102 and TRIAL_1 is
	 * 101.
	 */
	public static final int PROMO_PARTNER_SUBS_TRIAL_2   = 102;
	public static final int PROMO_PARTNER_SUBS_TRIAL_1   = 101;
	public static final int PROMO_PARTNER_SUBS_EXPIRED   = 103;

	public static final String CARD_NONE                  = "CARD_NONE";
	public static final String CARD_SUBS_PROMO_TRIAL_6    = "CARD_SUBS_PROMO_TRIAL_6";
	public static final String CARD_SUBS_PROMO_TRIAL_5    = "CARD_SUBS_PROMO_TRIAL_5";
	public static final String CARD_SUBS_PROMO_TRIAL_4    = "CARD_SUBS_PROMO_TRIAL_4";
	public static final String CARD_SUBS_PROMO_TRIAL_3    = "CARD_SUBS_PROMO_TRIAL_3";
	public static final String CARD_SUBS_PROMO_TRIAL_2    = "CARD_SUBS_PROMO_TRIAL_2";
	public static final String CARD_SUBS_PROMO_TRIAL_1    = "CARD_SUBS_PROMO_TRIAL_1";
	public static final String CARD_SUBS_PROMO_RENEW_9    = "CARD_SUBS_PROMO_RENEW_9";
	public static final String CARD_SUBS_PROMO_RENEW_8    = "CARD_SUBS_PROMO_RENEW_8";
	public static final String CARD_SUBS_PROMO_RENEW_7    = "CARD_SUBS_PROMO_RENEW_7";
	public static final String CARD_SUBS_PROMO_RENEW_6    = "CARD_SUBS_PROMO_RENEW_6";
	public static final String CARD_SUBS_PROMO_RENEW_5    = "CARD_SUBS_PROMO_RENEW_5";
	public static final String CARD_SUBS_PROMO_RENEW_4    = "CARD_SUBS_PROMO_RENEW_4";
	public static final String CARD_SUBS_PROMO_RENEW_3    = "CARD_SUBS_PROMO_RENEW_3";
	public static final String CARD_SUBS_PROMO_RENEW_2    = "CARD_SUBS_PROMO_RENEW_2";
	public static final String CARD_SUBS_PROMO_RENEW_1    = "CARD_SUBS_PROMO_RENEW_1";
	public static final String CARD_ZENVOTO_OFFER         = "CARD_ZENVOTO_OFFER";
	public static final String CARD_ZENVOTO_OFFER_EXPIRED_ZOMBIE = "CARD_ZENVOTO_OFFER_EXPIRED_ZOMBIE";
	public static final String CARD_AV_FREE_BMS_MIGRATION_OFFER = "CARD_AV_FREE_BMS_MIGRATION_OFFER";
	public static final String CARD_PARTNER_TRIAL = "PARTNER_TRIAL";
	public static final String CARD_PARTNER_EXPIRED = "PARTNER_EXPIRED";

	public enum CardAction {
		NO_ACTION, 		/* already displayed. let it be */
		REMOVE,			/* no card has to be displayed. old cards have to be removed */
		DISPLAY,		/* card has to be displayed */
	}

	//define what promo is displayed
	abstract int computeState();
	abstract String stateToName(int state);

	/**
	 * Computes the state again on each call and names it through the subclass.
	 */
	public String getCardName () {
		return stateToName(computeState());
	}

	public String getDescription(Context context) {
		return null;
	}

	public String getTitle(Context context) {
		// The empty string is only an initial value, since every switch branch below assigns a
		// title.
		String stringExtra = "";

		// The user id is read before the purchase check, but only the RENEW_2 to RENEW_9 branches
		// use it.
		String userId = ServiceLocator.getConsentManager().getUserId();
		String cardName = stateToName(computeState());

		// This check comes before the card name is used, so an owned TS 1-year purchase gives the
		// same title for every card.
		if (GoogleBillingRepository.INSTANCE.hasTs1yPurchase()) {
			return context.getString(R.string.ipm_ts_banner_title);
		}

		switch (cardName) {

			case CARD_ZENVOTO_OFFER_EXPIRED_ZOMBIE:
			case CARD_ZENVOTO_OFFER:
				stringExtra = context.getString(R.string.banner_offer);
				break;

			case CARD_SUBS_PROMO_TRIAL_1:
			case CARD_SUBS_PROMO_TRIAL_2:
			case CARD_SUBS_PROMO_TRIAL_3:
			case CARD_SUBS_PROMO_TRIAL_4:
				stringExtra = context.getString(R.string.dashboard_notification_trial_2_3_4, ServiceLocator.getCloudClient().getDaysRemaining());
				break;

			case CARD_SUBS_PROMO_RENEW_1:
			case CARD_SUBS_PROMO_RENEW_4:
			case CARD_SUBS_PROMO_RENEW_5:
				stringExtra = context.getString(R.string.dashboard_notification_renew_1_4_5);
				break;

			case CARD_SUBS_PROMO_RENEW_2:
			case CARD_SUBS_PROMO_RENEW_3:
				// Example: for RENEW_2 or RENEW_3 a user with several offers gets the RENEW_2/3
				// text; otherwise the text shared with RENEW_1, RENEW_4 and RENEW_5 is used.
				stringExtra = GoogleBillingRepository.INSTANCE.hasMultipleOffers(userId)
						? context.getString(R.string.dashboard_notification_renew_2_3)
						: context.getString(R.string.dashboard_notification_renew_1_4_5);
				break;

			case CARD_SUBS_PROMO_RENEW_6:
			case CARD_SUBS_PROMO_RENEW_7:
			case CARD_SUBS_PROMO_RENEW_8:
			case CARD_SUBS_PROMO_RENEW_9:
				// The days remaining are passed twice, once to choose the plural form and once as
				// the format argument.
				stringExtra = GoogleBillingRepository.INSTANCE.hasMultipleOffers(userId)
						? context.getResources().getQuantityString(R.plurals.dashboard_notification_renew_6_7_8_9,
						ServiceLocator.getCloudClient().getDaysRemaining(), ServiceLocator.getCloudClient().getDaysRemaining())
						: context.getString(R.string.dashboard_notification_renew_1_4_5);
				break;

			case CARD_SUBS_PROMO_TRIAL_5:
				// With several TS 1-year offers, the text gets the highest discount percent, or 60
				// when the repository returns null, and then the days remaining. Without them, the
				// trial 2/3/4 text is used.
				stringExtra = GoogleBillingRepository.INSTANCE.hasMultipleTs1yOffers() ?
						context.getString(R.string.dashboard_notification_trial_5,
								GoogleBillingRepository.INSTANCE.getMaxDiscountPercent() != null
										? GoogleBillingRepository.INSTANCE.getMaxDiscountPercent() : 60,
								ServiceLocator.getCloudClient().getDaysRemaining())
						: context.getString(R.string.dashboard_notification_trial_2_3_4, ServiceLocator.getCloudClient().getDaysRemaining());
				break;

			case CARD_SUBS_PROMO_TRIAL_6:
				stringExtra = context.getString(R.string.dashboard_notification_trial_6);
				break;

			case CARD_AV_FREE_BMS_MIGRATION_OFFER:
				stringExtra = AvFreeOffer.Companion.getBannerDescription(context);
				break;

			// Partner names and CARD_NONE reach this default, so they get the generic
			// special-offer title.
			default:
				stringExtra = context.getString(R.string.get_special_offer);
				break;
		}

		return stringExtra;

	}

	public String getSubtitle() {
		return null;
	}

	public int getIconResId() {
		int iconResId;
		switch (stateToName(computeState())) {

			case CARD_SUBS_PROMO_RENEW_6:
			case CARD_SUBS_PROMO_RENEW_7:
			case CARD_SUBS_PROMO_RENEW_8:
			case CARD_SUBS_PROMO_RENEW_9: {
				iconResId = R.drawable.ripple_orange;
				break;
			}

			default:
				iconResId = R.drawable.ripple_green_forest;
		}

		// Applied after the switch, so the purchase overrides both the orange and the green
		// choice; the star icon below has no such override.
		if(GoogleBillingRepository.INSTANCE.hasTs1yPurchase()) {
			iconResId = R.drawable.ipm_button_gradient;
		}

		return iconResId;
	}

	public int getStarIconResId() {
		int iconResId;
		switch (stateToName(computeState())) {

			case CARD_SUBS_PROMO_RENEW_6:
			case CARD_SUBS_PROMO_RENEW_7:
			case CARD_SUBS_PROMO_RENEW_8:
			case CARD_SUBS_PROMO_RENEW_9: {
				iconResId = R.drawable.ic_banner_star_2;
				break;
			}

			default:
				iconResId = R.drawable.ic_banner_star;
		}

		return iconResId;
	}

	public void showDetails(FragmentManager fragmentManager) {
	}

	/**
	 * The subscription SKU the cards offer: the one the user bought, or the yearly subscription
	 * when none was bought.
	 */
	public String getCurrentOfferSKU() {
		String sku = GoogleBillingRepository.INSTANCE.findPurchasedSku(SkuCatalog.subscriptionSkuIds);
		// Only subscription SKUs in SkuCatalog are searched; with none bought, the yearly product
		// id is used.
		return sku != null ? sku : "com.lantavia.subscription_1y_v3";
	}

	public String getUserId() {
		return getCurrentOfferSKU();
	}

	/**
	 * The special offer of the yearly subscription this user gets: the first one Google Play lists
	 * for the user (it lists only the offers the user is eligible for); null without one.
	 */
	public String getOfferVariant() {
		List<String> offerIds = GoogleBillingRepository.INSTANCE.getOfferIds("com.lantavia.subscription_1y_v3");
		// Assumes getOfferIds() never returns null; only emptiness is checked.
		return offerIds.isEmpty() ? null : offerIds.get(0);
	}

	/**
	 * The offer the purchase flow of the yearly subscription uses: the special offer when there is
	 * one, else the product id itself (its base plan).
	 */
	public String getActiveOfferId() {
		String variant = getOfferVariant();
		// Example: with no listed offer, the variant is null and the yearly product id itself is
		// returned.
		return variant != null ? variant : "com.lantavia.subscription_1y_v3";
	}

	/** The card the promo state gives now (a CARD_ name). */
	public String getCardState() {
		return getCardName();
	}

	public String getPromoId() {
		return getCardName();
	}

	/**
	 * @return New instance of the partner promo card
	 */
	public static PartnerPromoCard createPartnerCard() {
		return new PartnerPromoCard();
	}
}
