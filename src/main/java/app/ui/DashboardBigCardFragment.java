/*
 * Shows a dashboard card that opens the upsell dialog, tagged with the source
 * "dashboard_big_card", when the card element is tapped.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.lantavia.security.material.cards.upsell.BmsUpsellDialog;

import app.cards.CardFragment;

import app.ui.binding.DashboardBigCardBinding;

public final class DashboardBigCardFragment extends CardFragment {

	private static final void onCardClicked(View view) {
		BmsUpsellDialog.showFrom(view, "dashboard_big_card");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final DashboardBigCardBinding binding = DashboardBigCardBinding.inflate(inflater, container, false);
		// Only the card child gets the listener, and the view it passes is the one the dialog is
		// shown from.
		binding.card.setOnClickListener(view -> onCardClicked(view));
		// The binding is not stored in a field; only its root view is returned to the fragment
		// framework.
		CardView cardView = binding.getRoot();
		return cardView;
	}
}
