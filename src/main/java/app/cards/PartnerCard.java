/*
 * Shows a partner subscription card in one of two forms chosen by cardId. The trial form shows the
 * days remaining and a dismiss button. The expired form shows promo pieces that follow AppConfig
 * flags. onCreateView reads arguments, inflates the layout that getLayoutId picks for the same id,
 * then binds the views. onClick routes taps to dismissal, the activation dialog or the consent
 * manager.
 */
package app.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ServiceLocator;

import com.bd.android.connect.login.LoginUtils;
import com.lantavia.security.AppConfig;
import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import app.ui2.ActivationDialog;

public class PartnerCard extends CardFragment implements View.OnClickListener {

    /**
     * Binds views for the current cardId. Only the trial branch reads smallCard and only the
     * expired branch reads bigCard; any other id leaves both untouched before the flag check
     * below.
     */
    private void bindCardViews(View containerView) {
        int daysRemained = ServiceLocator.getCloudClient().getDaysRemaining();

        View smallCard = containerView.findViewById(R.id.small_card);
        View bigCard = containerView.findViewById(R.id.big_card);

        switch (cardId) {
            case "PARTNER_TRIAL":
                Button dismiss = smallCard.findViewById(R.id.btn_upsell_dismiss);
                dismiss.setOnClickListener(this);

                View activate = smallCard.findViewById(R.id.btn_upsell_activate);
                activate.setVisibility(View.GONE);

                TextView title = smallCard.findViewById(R.id.title_text);
                // The remaining-days count fetched above fills this title's format argument; the
                // expired path does not use it.
                title.setText(getString(R.string.card_subscription_title_A, daysRemained));
                break;
            case "PARTNER_EXPIRED":
                View upsellFragment = bigCard.findViewById(R.id.upsell_fragment);
                upsellFragment.setVisibility(AppConfig.hasGCheckout ?
                        View.VISIBLE : View.GONE);

                final View button = bigCard.findViewById(R.id.card_promo_activate_btn);
                // Activation is offered only when the build supports activation codes, the client
                // is not yet activated and no user is logged in. The click listener is attached
                // even while the button stays hidden.
                boolean showActivateButton = AppConfig.hasActivationCode && !ServiceLocator.getCloudClient().isActivated()
                        && !LoginUtils.isLoggedIn();
                button.setVisibility(showActivateButton ?
                        View.VISIBLE : View.GONE);
                button.setOnClickListener(this);

                bigCard.findViewById(R.id.pcmag).setVisibility(View.GONE);
                bigCard.findViewById(R.id.avtest).setVisibility(View.GONE);

                bigCard.setOnClickListener(this);

                bigCard.findViewById(R.id.promo_feature_antitheft_title)
                        .setVisibility(AppConfig.hasAntiTheft ? View.VISIBLE : View.GONE);
                bigCard.findViewById(R.id.promo_feature_accountprivacy_title)
                        .setVisibility(AppConfig.hasAccountPrivacy ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }

        // When the base-class flag read returns true, the expanded card replaces the small one.
        // The null checks skip the swap when the layout lacks either view, and the show event is
        // logged only if the big card exists.
        if (readAndResetFlag(true)) {
            if (smallCard != null && bigCard != null) {
                smallCard.setVisibility(View.GONE);
                bigCard.setVisibility(View.VISIBLE);
            }
            if (bigCard != null) {
                Analytics.getInstance().trackEvent("show", "hardcoded_bms", "dashboard_big_card", null, null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before inflating, since getLayoutId and bindCardViews both switch on cardId.
        readArguments();
        View v = inflater.inflate(getLayoutId(), container, false);
        bindCardViews(v);
        return v;
    }

    @Override
    protected void readArguments() {
        // The base class reads arguments only for the CARD_NONE id; for any other cardId nothing
        // is read here.
        if(cardId.equals("CARD_NONE"))
            super.readArguments();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_upsell_dismiss) {
            handleDismiss(true);
        } else if (id == R.id.card_promo_activate_btn) {
            // Show activation dialog
            DialogFragment dlg;
            dlg = ActivationDialog.newInstance("dashboard_card");
            // The dialog is shown only while the fragment is attached to an activity.
            if (getActivity() != null)
                dlg.show(getActivity().getSupportFragmentManager(), "activate_license");
        } else if (id == R.id.big_card) {
            ServiceLocator.getConsentManager().show(getFragmentManager());
        }
    }

    private int getLayoutId() {
        switch (cardId) {
            case "PARTNER_EXPIRED":
                return R.layout.card_renew_expired_zombie;
            case "PARTNER_TRIAL":
                return R.layout.card_trial_1;
            default:
                return -1;
        }
    }
}
