/*
 * Shows a promotional banner card whose text, left icon and background come from a
 * PromoBannerViewModel, and opens the upsell dialog tagged "dashboard_banner" on tap. onCreate
 * reads the card id from the arguments and obtains the view model, which onCreateView then reads
 * to fill the inflated banner.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.lantavia.security.material.cards.upsell.BmsUpsellDialog;
import com.ssd.android.vipre.R;

import app.cards.CardFragment;

import app.ui.binding.UpsellBannerBinding;

public class PromoBannerFragment extends CardFragment {

	private PromoBannerViewModel viewModel;

	private UpsellBannerBinding binding;

	private static void onBannerClick(View view) {
		BmsUpsellDialog.showFrom(view, "dashboard_banner");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (null != getArguments()) {
			// Falls back to "CARD_NONE" when the arguments lack card_id; without any arguments the
			// inherited cardId is left as it was.
			cardId = getArguments().getString("card_id", "CARD_NONE");
		}

		PromoBannerViewModel.Factory factory = PromoBannerViewModel.Factory.getFactory();
		// Scoped to this fragment, so the provider returns the same view model instance on later
		// calls for this fragment instead of building a new one.
		viewModel = new ViewModelProvider(this, factory).get(PromoBannerViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = UpsellBannerBinding.inflate(inflater, container, false);

		// get text, icon and colors

		binding.specialOffer.setText(viewModel.getBannerText(binding.getRoot().getContext()));
		// Sets the view model's icon on the left and a chevron on the right; the zeros mean no top
		// or bottom drawable.
		binding.specialOffer.setCompoundDrawablesWithIntrinsicBounds(
				viewModel.getIconResource(),
				0,
				R.drawable.ic_chevron_right_white,
				0
		);

		// The background comes from the offer's getIconResId value.
		binding.getRoot().setBackgroundResource(viewModel.getBackgroundResource());
		binding.getRoot().setOnClickListener(v -> onBannerClick(v));

		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (binding != null){
			binding = null;
		}
	}
}
