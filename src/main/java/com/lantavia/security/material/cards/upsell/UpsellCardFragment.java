/*
 * Dashboard card that nests a SubscriptionsCardFragment and listens to a controller it runs while
 * started. onCreateView inflates the container layout and adds the child with a transition name,
 * the card id and a source. onStart wires a new controller to this fragment as its ResultListener.
 * On success the card dismisses itself; on failure it opens the activation dialog and logs an
 * event.
 */
package com.lantavia.security.material.cards.upsell;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ssd.android.vipre.R;

import com.lantavia.security.ec.Analytics;
import app.cards.CardFragment;
import app.ui.ResultListener;
import app.ui.ScanController;
import app.ui2.ActivationDialog;
import subscriptions.SubscriptionsCardFragment;

public class UpsellCardFragment extends CardFragment implements ResultListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_subscriptions_animated_fragment, container, false);

        Fragment child = new SubscriptionsCardFragment();

        Bundle  params = new Bundle();
        params.putString("TRANS_NAME", getString(R.string.upsell_transition_name));
        // Passes the card id and a fixed source string to the child as arguments.
        params.putString("card_id", cardId);
        params.putString("source", "dashboard_big_card");
        child.setArguments(params);

        // Adds the child under fragmentTag each time the view is created. fragmentTag is already
        // set at that point, because field initializers run at construction, before onCreateView.
        getChildFragmentManager().beginTransaction()
                .add(R.id.subscriptionsCardContainer, child, fragmentTag)
                .commit();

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
        // Shown through the child fragment manager, so the dialog is managed by this card fragment
        // rather than by the activity.
        ActivationDialog.newInstance("dashboard_card").show(getChildFragmentManager(), "activate_license");

        Analytics.trackEvent("activationcode", null);
    }

    private ScanController animationController;
    /**
     * Simple class name of the child, used as its tag in the transaction.
     */
    private final String fragmentTag = SubscriptionsCardFragment.class.getSimpleName() ;

    @Override
    public void onStart() {
        super.onStart();

        // Each onStart creates and starts a fresh controller with this fragment as listener. onStop stops
        // it and depends on onStart having run first, or the field is still null.
        animationController = new AppListItem();
        animationController.setListener(this);
        animationController.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        animationController.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
