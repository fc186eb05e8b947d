/*
 * Shows a screen explaining that the newsletter is off, with a close button and an action button.
 * The explanation text is built from a date computed from now plus an offset supplied by the cloud
 * client, with the company name filled in. Both buttons leave the screen through the activity's
 * back handling and log an event with a different action. The action button also opens the upsell
 * dialog.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import com.lantavia.security.material.cards.upsell.BmsUpsellDialog;
import com.ssd.android.vipre.R;

import app.ServiceLocator;

import com.squareup.phrase.Phrase;

import app.ui.binding.NewsletterOffUpsellBinding;

import app.ui2.StatusBarFragment;

import org.joda.time.DateTime;

public final class GdprDialogFragment extends StatusBarFragment {
	/**
	 * Shared holder for the screen title key that getScreenTitle returns.
	 */
	public static final Companion Companion = new Companion();

	/**
	 * Set in onCreateView and cleared in onDestroyView, so it is only valid while the view exists.
	 */
	private NewsletterOffUpsellBinding binding;

	/**
	 * Leaves the screen only when the fragment still has an activity, but logs "dismiss" either
	 * way.
	 */
	private static final void onNegativeClick(GdprDialogFragment this$0, View view) {
		ComponentActivity activity = this$0.getActivity();
		if (activity != null) {
			activity.onBackPressed();
		}
		this$0.trackAction("dismiss");
	}

	private static final void onInteractedClick(GdprDialogFragment this$0, View view) {
		ComponentActivity activity = this$0.getActivity();
		if (activity != null) {
			activity.onBackPressed();
		}

		// Runs after the back press and uses the clicked view to show the upsell dialog tagged
		// "GDPR_dialog", then logs "interacted".
		BmsUpsellDialog.showFrom(view, "GDPR_dialog");
		this$0.trackAction("interacted");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = NewsletterOffUpsellBinding.inflate(inflater, container, false);
		FrameLayout root = getBinding().getRoot();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		final GdprDialogFragment gdprDialogFragment = this;
		getBinding().newsletterOffUpsellCloseButton.setOnClickListener(
				clickedView -> onNegativeClick(gdprDialogFragment, clickedView)
		);
		getBinding().newsletterOffUpsellButton.setOnClickListener(
				clickedView -> onInteractedClick(gdprDialogFragment, clickedView)
		);

		// Adds the cloud client's offset to the current time and formats it as a two-digit day and
		// full month name, for example "05 March".
		String date = DateTime.now()
				.plus(ServiceLocator.getCloudClient().getOffset())
				.toString("dd MMMM");
		// The date fills the string resource's format argument first, then Phrase replaces its
		// company_name placeholder with the company name resource.
		getBinding().newsletterOffUpsellDescription.setText(Phrase.from(view.getContext()
				.getString(R.string.newsletter_off_explanation, date))
				.put("company_name", view.getContext().getString(R.string.company_name))
				.format());
	}

	private final NewsletterOffUpsellBinding getBinding() {
		NewsletterOffUpsellBinding newsletterOffUpsellBinding = binding;
		return newsletterOffUpsellBinding;
	}

	/**
	 * Every event uses the same two labels and differs only in its action value.
	 */
	private final void trackAction(String action) {
		ServiceLocator.getAccountManager().logEvent(
				"GDPR_dialog",
				"notifications",
				action
		);
	}

	@Override
	public String getScreenTitle() {
		return Companion.getOffKey();
	}

	public static final class Companion {

		private Companion() {
		}

		public final String getOffKey() {
			return "NEWSLETTER_OFF";
		}
	}
}
