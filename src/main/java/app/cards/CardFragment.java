/*
 * Base for dashboard card fragments. createCard maps a card id to a concrete fragment and stores
 * the id and holder in its arguments, and onCreate reads them back before obtaining a card view
 * model shared at activity level. Subclasses call handleDismiss to report a dismissal, which
 * reaches the view model only for holder 1, and to report the rate-us card to a target fragment
 * for holder 3. readAndResetFlag lets subclasses read a preference flag and optionally clear it.
 */
package app.cards;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ServiceLocator;
import app.dashboard.card.DashboardCardViewModel;
import app.dashboard.card.IncreasedVisibilityFragment;
import app.dashboard.cards.DashboardCardFragment;
import dashboard.issues.IssueCardFragment;
import migration.MigrateToTsFragment;
import app.ratings.RateUsFragment;
import app.ui.DashboardBigCardFragment;
import app.ui.PromoBannerFragment;

import autopilot.AutopilotInfoFragment;

import billing.GoogleBillingRepository;

import cards.upsell.bdapps.BDAppUpsellFragment;

import com.lantavia.security.material.cards.upsell.AvFreeMigrationCardFragment;
import com.lantavia.security.material.cards.upsell.IpmCardFragment;
import com.lantavia.security.material.cards.upsell.IpmNewScreenFragment;
import com.lantavia.security.material.cards.upsell.UpsellCardFragment;

import usage.stats.dashboard.UsageStatsCardFragment;

/**
 * Card fragment presenting a base card.
 */
public abstract class CardFragment extends Fragment {

    /**
     * Stays CARD_NONE when no arguments were set; handleDismiss skips dismissal for that value.
     */
    protected String cardId = "CARD_NONE";
    /**
     * Left at 0 when the fragment has no arguments, and set to -1 when the arguments lack the
     * holder key.
     */
    protected int cardHolder;
    private DashboardCardViewModel viewModel;

    /**
     * Ids are matched exactly and case-sensitively. An unknown id returns null, as do the promo
     * banner ids when a Ts1y or basic purchase exists, so callers must handle a null result.
     */
    public static CardFragment createCard(String id, int holder) {
        CardFragment fragment = null;
        switch (id) {
            case "CARD_ZENVOTO_OFFER":
            case "CARD_SUBS_PROMO_TRIAL_1":
            case "CARD_SUBS_PROMO_TRIAL_2":
            case "CARD_SUBS_PROMO_TRIAL_3":
            case "CARD_SUBS_PROMO_TRIAL_4":
            case "CARD_SUBS_PROMO_TRIAL_5":
            case "CARD_SUBS_PROMO_TRIAL_6":
            case "CARD_SUBS_PROMO_RENEW_1":
            case "CARD_SUBS_PROMO_RENEW_2":
            case "CARD_SUBS_PROMO_RENEW_3":
            case "CARD_SUBS_PROMO_RENEW_4":
            case "CARD_SUBS_PROMO_RENEW_5":
            case "CARD_SUBS_PROMO_RENEW_6":
            case "CARD_SUBS_PROMO_RENEW_7":
            case "CARD_SUBS_PROMO_RENEW_8":
            case "CARD_SUBS_PROMO_RENEW_9":
                // Both purchases must be absent for the banner; with either one the switch leaves
                // fragment null.
                if (!GoogleBillingRepository.INSTANCE.hasTs1yPurchase() &&
                        !GoogleBillingRepository.INSTANCE.hasBasicPurchase()) {
                    fragment = new PromoBannerFragment();
                }
                break;
            case "CARD_SUBS_PROMO_TRIAL_7":
            case "CARD_SUBS_PROMO_TRIAL_8":
            case "CARD_SUBS_PROMO_TRIAL_9":
            case "CARD_SUBS_PROMO_TRIAL_EXPIRED_ZOMBIE":
                fragment = new IpmNewScreenFragment();
                break;
            case "CARD_AV_FREE_BMS_MIGRATION_OFFER":
                // Users who are not eligible get the generic promo banner instead of the migration
                // card.
                if(ServiceLocator.getCloudClient().isMigrationEligible()) {
                    fragment = new AvFreeMigrationCardFragment();
                } else {
                    fragment = new PromoBannerFragment();
                }
                break;
            case "CARD_SUBS_PROMO_RENEW_10":
            case "CARD_SUBS_PROMO_RENEW_11":
            case "CARD_SUBS_PROMO_RENEW_12":
            case "CARD_SUBS_PROMO_RENEW_EXPIRED_ZOMBIE":
                fragment = new IpmCardFragment();
                break;
            case "CARD_SUBS_PROMO_RENEW_RESELLER_1":
            case "CARD_SUBS_PROMO_RENEW_RESELLER_2":
            case "CARD_SUBS_PROMO_RENEW_RESELLER_3":
                fragment = new UpsellCardFragment();
                break;
            case "CARD_SUBS_QUOTA_EXCEEDED":
            case "CARD_SUBS_XSP_QUOTA_EXCEEDED":
            case "CARD_SUBS_SOHO_USER_EXPIRED":
            case "CARD_SUBS_XSP_USER_EXPIRED":
                fragment = new QuotaExceededCard();
                break;
            case "CARD_ISSUES_WP":
            case "CARD_ISSUES_MS":
                fragment = new IssueCardFragment();
                break;
            case "CARD_AUTOPILOT_INFO":
                fragment = new AutopilotInfoFragment();
                break;
            case "CARD_DEPLOY":
                fragment = new DeployCardFragment();
                break;
            case "CARD_REFERRAL":
            case "CARD_SHARE":
                // Fully qualified because that class shares the simple name CardFragment with this
                // one.
                fragment = new dashboard.cards.CardFragment();
                break;
            case "PARTNER_TRIAL":
            case "PARTNER_EXPIRED":
                fragment = new PartnerCard();
                break;
            case "CARD_RATE_US":
                fragment = new RateUsFragment();
                break;
            case "CARD_MIGRATE_TO_TS_EMAIl":
            case "CARD_MIGRATE_TO_TS_START":
                fragment = new MigrateToTsFragment();
                break;
            case "CARD_SNAP_PHOTO":
            case "CARD_SNAP_PHOTO_APPLOCK":
                fragment = new SnapPhotoCard();
                break;
            case "CARD_AUTOPILOT_AL_NEW_APP":
            case "CARD_AUTOPILOT_AT_NOT_CONFIGURED":
            case "CARD_AUTOPILOT_AL_TRUSTED_WIFI":
            case "CARD_AUTOPILOT_AL_NOT_LOCKED_APP":
            case "CARD_AUTOPILOT_WP":
            case "CARD_AUTOPILOT_AP_ADD_ACCOUNT":
            case "CARD_AUTOPILOT_AP_VALIDATE":
            case "CARD_AUTOPILOT_AP_LEAKED":
            case "CARD_AUTOPILOT_SP_NOT_ACTIVATED":
            case "CARD_AUTOPILOT_CHAT_PROTECTION_NOT_ENABLED":
            case "CARD_AUTOPILOT_SA_NOT_ENABLED":
            case "CARD_AUTOPILOT_APP_ANOMALY_DETECTION_NOT_ACTIVATED":
                fragment = new DashboardCardFragment();
                break;
            case "CARD_INCREASED_VISIBILITY":
                fragment = new IncreasedVisibilityFragment();
                break;
            case "CARD_CONTAINER_UPSELL":
                fragment = new BDAppUpsellFragment();
                break;
            case "CARD_USAGE_STATS":
                fragment = new UsageStatsCardFragment();
                break;
            case "CARD_ZENVOTO_OFFER_EXPIRED_ZOMBIE":
                fragment = new DashboardBigCardFragment();
                break;
        }

        // Arguments are attached only to a created fragment, and the keys match those read in
        // readArguments.
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putString("card_id", id);
            args.putInt("card_holder", holder);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here, so cardId and cardHolder hold their field defaults until
        // onCreate runs.
        readArguments();
        // Scoped to the activity, so every card fragment in the same activity gets the same view
        // model instance.
        viewModel = new ViewModelProvider(getActivity()).get(DashboardCardViewModel.class);
    }

    protected void readArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            cardId = bundle.getString("card_id", "CARD_NONE");
            cardHolder = bundle.getInt("card_holder", -1);
        }
    }

    /**
     * Returns the flag as it was before the call; when reset is true it also stores false.
     */
    protected boolean readAndResetFlag(boolean reset) {
        boolean value = ServiceLocator.getPreferences().getCardFlag();
        if (reset) {
            ServiceLocator.getPreferences().setCardFlag(false);
        }
        return value;
    }

    protected void handleDismiss(boolean dismissed) {
        // Dismissal reaches the view model only for holder 1, only when dismissed is true, and
        // only when the id is not CARD_NONE.
        if (cardHolder == 1) {
            // Reads through getCardId, so a subclass that overrides it decides which id is
            // dismissed.
            final String cardId = getCardId();
            if (dismissed && !cardId.equals("CARD_NONE")) viewModel.dismissCard(cardId);
        }

        // reports the rate-us card back to the target fragment
        if (getTargetFragment() != null && cardId.equals("CARD_RATE_US") && cardHolder == 3) {
            // Sent for holder 3 whether or not the card was dismissed, with result code 0 and no
            // data.
            getTargetFragment().onActivityResult(42134, 0, null);
        }
    }

    public String getCardId() {
        return cardId;
    }

}
