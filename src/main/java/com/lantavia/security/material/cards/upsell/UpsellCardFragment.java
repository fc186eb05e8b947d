package com.lantavia.security.material.cards.upsell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ssd.android.vipre.R;

import analytics.Analytics;
import app.cards.CardFragment;
import app.ui.ResultListener;
import app.ui.ScanController;
import app.ui2.ActivationDialog;
import subscriptions.SubscriptionsCardFragment;

/**
 * Hosts a SubscriptionsCardFragment in its layout. It dismisses the card on success and opens
 * activation on failure.
 */
public class UpsellCardFragment extends CardFragment implements ResultListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_subscriptions_animated_fragment, container, false);

        // A new child is added on every onCreateView, under fragmentTag.
        Fragment child = new SubscriptionsCardFragment();

        Bundle  params = new Bundle();
        params.putString("TRANS_NAME", getString(R.string.upsell_transition_name));
        params.putString("card_id", cardId);
        // The child gets "dashboard_big_card" as its "source" argument.
        params.putString("source", "dashboard_big_card");
        child.setArguments(params);

        D().q()
                .c(R.id.subscriptionsCardContainer, child, fragmentTag)
                .k();

        return rootView;
    }

    /**
     * Dismiss the card
     */
    @Override
    public void onSuccess() {
        handleDismiss(true);
    }

    /**
     * Open activation dialog
     */
    @Override
    public void onFailure() {
        // The dialog tag "activate_license" identifies it in the fragment manager.
        ActivationDialog.newInstance("dashboard_card").B2(D(), "activate_license");

        Analytics.trackEvent("activationcode", null);
    }

    private ScanController animationController;
    private final String fragmentTag = SubscriptionsCardFragment.class.getSimpleName() ;

    @Override
    public void j1() {
        super.j1();

        // Each j1 creates and starts a fresh controller with this fragment as listener. k1 stops
        // it and depends on j1 having run first, or the field is still null.
        animationController = new AppListItem();
        animationController.setListener(this);
        animationController.start();
    }

    @Override
    public void k1() {
        super.k1();

        animationController.stop();
    }

    @Override
    public void N0(Bundle savedInstanceState) {
        super.N0(savedInstanceState);
    }
}
