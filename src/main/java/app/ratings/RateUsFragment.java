/*
 * Shows the rate-us card and turns each response code from its view model into an action. onCreate
 * gets the view model and gives it a string resolver, onCreateView binds it and fills its texts,
 * and onActivityCreated subscribes ratingObserver to its action stream, so they must run in that
 * order. Codes 0 and 1 only log, 2 opens the store listing, 4 opens an email chooser with feedback
 * and device details, and 3 or 5 end the flow and dismiss the card; every code then asks the
 * security manager to refresh its cards.
 */
package app.ratings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.lantavia.security.ec.Analytics;
import com.ssd.android.vipre.R;

import java.util.ArrayList;

import app.ServiceLocator;

import livedata.EventObserver;

import app.cards.CardFragment;
import app.cards.StringResolverImpl;

import com.squareup.phrase.Phrase;

public class RateUsFragment extends CardFragment {

    RateUsViewModelApi viewModel;

    /**
     * Kept in a field so one observer instance is passed to observe; it forwards each posted code,
     * possibly null, to onRatingSelected.
     */
    private EventObserver<Integer> ratingObserver = (Integer rating) -> onRatingSelected(rating);


    /**
     * viewModel must already be assigned by onCreate here, or the observe call throws
     * NullPointerException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel.getActions()
                .observe(getViewLifecycleOwner(), ratingObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider scoped to this fragment returns the same view model across recreation,
        // so the card's stage survives configuration changes.
        viewModel = new ViewModelProvider(this).get(RateUsViewModel.class);
        // Must come before refreshText in onCreateView, which reads its strings through this
        // resolver.
        viewModel.setResourceProvider(new StringResolverImpl());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.card_rate_us_new_design, container, false);
        binding.setVariable(9, viewModel);
        // Fills the title and button texts for the current stage before the view is returned.
        viewModel.refreshText();
        if (ServiceLocator.getPreferences().shouldFocusRateUs()) {
            binding.getRoot().requestFocus();
            // Clearing the flag makes the focus request one-shot: later view creations skip it.
            ServiceLocator.getPreferences().setShouldFocusRateUs(false);
        }
        return binding.getRoot();
    }

    private void onRatingSelected(Integer rating) {
        if (rating == null) {
            return;
        }
        ServiceLocator.getPreferences().getRateUsTriggerSource();
        switch (rating) {
            case 0: {
                logInteracted("enjoy_yes");
                break;
            }
            case 2: {
                try {
                    Intent rateItemIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.ssd.android.vipre"));
                    rateItemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rateItemIntent);
                    // Reached only when startActivity did not throw; if no app handles the market
                    // link, the state stays unchanged but the interaction is still logged below.
                    ServiceLocator.getPreferences().setRateUsState(4);
                } catch (ActivityNotFoundException ex) {
                }
                logInteracted("rate_ok");
                break;
            }
            case 4: {
                try {
                    // A SENDTO intent with a mailto: URI limits handlers to email apps; recipient,
                    // subject and body go in extras.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    String subject = Phrase
                            .from(requireContext(), R.string.rate_us_email_subject)
                            .put("app_name_long",
                                    getString(R.string.app_name_long))
                            .format()
                            .toString();
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[] {getString(R.string.feedback_email)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // The body is the first text, three blank lines, the second text, one blank
                    // line, then one device line per entry of buildFeedbackInfo.
                    String text = getString(R.string.rate_us_email_content1) + "\n\n\n\n" +
                            getString(R.string.rate_us_email_content2) + "\n\n" +
                            TextUtils.join("\n", buildFeedbackInfo());
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(intent, getString(R.string.rate_us_send_email)));
                    ServiceLocator.getPreferences().setRateUsState(4);
                } catch (ActivityNotFoundException ex) {
                }
                logInteracted("feedback_sure");
                break;
            }
            // No break here, so code 5 runs case 3's body too; both set state 4 and dismiss the
            // card, and the two checks below pick the logged label.
            case 5: {
            }
            case 3: {
                ServiceLocator.getPreferences().setRateUsState(4);
                if (rating == 5) {
                    logClosed("feedback");
                }
                if (rating == 3) {
                    logClosed("rating");
                }
                handleDismiss(true);
                break;
            }
            case 1: {
                logInteracted("enjoy_not_really");
                break;
            }
        }

        // Runs for every non-null code, including values that no case matches.
        ServiceLocator.getSecurityManager().refreshCards();
    }

    /**
     * Returns three lines, e.g. "Device Model: X", "Android version: 14", "Product version: 1.2",
     * with the last using a fixed default when the package lookup fails.
     */
    private ArrayList<String> buildFeedbackInfo() {
        ArrayList<String> textList = new ArrayList<>();
        textList.add("Device Model: " + Build.MODEL);
        textList.add("Android version: " + Build.VERSION.RELEASE);
        String version;
        try {
            PackageInfo info = requireActivity().getPackageManager()
                    .getPackageInfo("com.ssd.android.vipre", 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0_default_version";
        }
        textList.add("Product version: " + version);
        return textList;
    }

    /**
     * Logs an "interacted" event under the rate_us feature; logClosed below differs only in that
     * action name.
     */
    private void logInteracted(String subfeature) {
        Analytics.getInstance().trackFeatureEvent(
                "rate_us",
                subfeature,
                "interacted");
    }

    private void logClosed(String subfeature) {
        Analytics.getInstance().trackFeatureEvent(
                "rate_us",
                subfeature,
                "closed");
    }
}
