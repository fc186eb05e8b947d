/*
 * Renders the increased-visibility dashboard card and wires its three buttons: learn-more
 * navigates to an overlay screen, activate opens the permission dialog hosted by this fragment,
 * and close turns the card's preference off and refreshes the card list. Each click logs a card
 * event under the same card name that getScreenName returns.
 */
package app.dashboard.card;

import app.visibility.dialogs.IncreasedVisibilityPermissionDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.material.AnalyticsScreen;
import com.lantavia.security.material.ScreensRepository;

import app.ui.binding.CardIncreasedVisibilityBinding;

import app.ServiceLocator;

import app.cards.CardFragment;

import com.lantavia.security.ec.Analytics;

public final class IncreasedVisibilityFragment extends CardFragment implements AnalyticsScreen {

    private CardIncreasedVisibilityBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CardIncreasedVisibilityBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped once the view is destroyed so views are not held past their
        // lifetime; getBinding returns null until the next onCreateView.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBinding().learnMoreButton.setOnClickListener(IncreasedVisibilityFragment::onLearnMoreClick);
        // The lambda passes this fragment to the static handler, whose child fragment manager
        // hosts the permission dialog.
        IncreasedVisibilityFragment fragment = this;
        getBinding().activateButton.setOnClickListener(v -> onOpenDashboardClick(fragment, v));
        // The root view captured here, not the clicked button, supplies the Context used to read
        // the toast string and show the toast.
        getBinding().closeButton.setOnClickListener(v -> onDismissClick(view, v));
    }

    private static final void onLearnMoreClick(View view) {
        ScreensRepository.Companion.getInstance().navigateToTag("INCREASED_VISIBILITY_LEARN_MORE_OVERLAY");
        Analytics.getInstance().logCardEvent("increased_visibility_card", "dashboard", "learn_more");
    }

    private static final void onOpenDashboardClick(IncreasedVisibilityFragment fragment, View view) {
        IncreasedVisibilityPermissionDialog.Companion.showDialog(fragment.getChildFragmentManager(), fragment, "DASHBOARD");
        Analytics.getInstance().logCardEvent("increased_visibility_card", "dashboard", "interacted");
    }

    // Hides the card for good, refreshes the card list and confirms with a toast.
    private static final void onDismissClick(View rootView, View clicked) {
        // Clearing this preference makes IncreasedVisibilityCardData yield an empty list, so the
        // refresh that follows drops the card from the dashboard.
        ServiceLocator.getPreferences().setShowIncreasedVisibilityCard(false);
        ServiceLocator.getSecurityManager().refreshCards();
        SharedUtils2.showToast(
            rootView.getContext(), 
            rootView.getContext().getString(com.ssd.android.vipre.R.string.card_increased_visibility_toast), 
            true,
            false
        );
        Analytics.getInstance().logCardEvent("increased_visibility_card", "dashboard", "dismissed");
    }

    private CardIncreasedVisibilityBinding getBinding() {
        return binding;
    }

    @Override
    public String getScreenName() {
        return "increased_visibility_card";
    }
}
