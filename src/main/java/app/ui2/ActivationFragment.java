/*
 * Collects an activation code, checks it locally, sends it to the cloud client and shows the
 * outcome. Submission starts from the keyboard action or from ActivationDialog's Activate button
 * through submit; submitCode validates the text, shows a progress indicator and passes this
 * fragment as the callback. onResult then hides the progress and maps the returned status to an
 * error on the input layout, or, on acceptance, refreshes the subscription and posts a
 * ResultHolder that closes the host dialog. Arguments and saved state are merged into one bundle
 * that is written back on save.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ServiceLocator;
import app.account.SubscriptionState;
import app.model.ResultHolder;

import com.bd.android.connect.subscriptions.SubscriptionManager;
import com.bd.android.shared.AppLog;
import com.bd.android.shared.UiUtils;
import com.lantavia.security.AppConfig;
import com.lantavia.security.BDApplication;
import com.lantavia.security.IntentUtils;
import com.lantavia.security.ec.Analytics;
import com.google.android.material.textfield.TextInputLayout;
import com.ssd.android.vipre.R;

import progress.ProgressHelper;

import org.greenrobot.eventbus.EventBus;

public class ActivationFragment extends Fragment implements SubscriptionManager.StatusCallback {

    private TextInputLayout codeLayout;
    private TextView codeInput;
    private View redirectCard;

    /**
     * Holds the fragment arguments merged with any saved state and is written back out in
     * onSaveInstanceState, so both survive recreation.
     */
    private Bundle stateBundle = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) stateBundle.putAll(getArguments());
        // Saved state is merged after the arguments, so a saved value replaces an argument with
        // the same key.
        if (savedInstanceState != null) stateBundle.putAll(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate_license_key, container, false);

        codeLayout = (TextInputLayout) view.findViewById(R.id.til);
        codeLayout.setErrorEnabled(true);
        codeInput = (TextView) view.findViewById(R.id.activation_code_edit);
        // Input is capped at 25 characters; submitCode requires at least 7 after trimming.
        InputFilter lengthFilter = new InputFilter.LengthFilter(25);
        codeInput.setFilters(new InputFilter[]{lengthFilter});
        codeInput.setOnEditorActionListener(this::onEditorAction);

        redirectCard = view.findViewById(R.id.central_redirect_card);
        TextView textView = (TextView) view.findViewById(R.id.central_redirect_text);
        // Fills the company name and the central URL into the redirect text, which is rendered as
        // HTML below.
        CharSequence text = com.squareup.phrase.Phrase.from(view.getContext(), R.string.activate_code_central)
                .put("company_name", view.getContext().getString(R.string.company_name))
                .put("central_url", AppConfig.CENTRAL_URL)
                .put("central_url_long", AppConfig.getCentralUrlEncoded())
                .format();
        textView.setText(Html.fromHtml(text.toString()));
        textView.setOnClickListener((v) -> openCentral(v));
        return view;
    }

    private boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        // A null event comes from an IME action and submits. For hardware keys only the down event
        // submits, and the matching up event is consumed without a second submission.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
        submitCode();
        return true;
    }

    private static void openCentral(View v) {
        Intent i = IntentUtils.createViewIntent(v.getContext(), AppConfig.getCentralUrlEncoded());
        // Nothing is started when IntentUtils returns no intent.
        if (i != null) {
            v.getContext().startActivity(i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(stateBundle);
    }

    @Override
    public void onResult(int status) {
        // Returns early only when the fragment is not added and also has no activity.
        if (!isAdded() && getActivity() == null) return;
        dismissProgress();

        switch (status) {
            // On acceptance the subscription is rechecked, the posted ResultHolder closes
            // ActivationDialog, the input is cleared and the analytics event started by the dialog
            // is stopped.
            case 2000:
                // activation code accepted
                ServiceLocator.getCloudClient().checkSubscription(false, null);
                BDApplication.errorHandler.log("ActivateLicenseKeyFragment.subscription_valid");
                EventBus.getDefault().post(new ResultHolder(SubscriptionState.ACTIVE));
                UiUtils.showMessage(getActivity(), getString(R.string.ds_congratulation_activation), true, false);
                codeInput.setText("");
                Analytics.getInstance().stopEvent("account_info", "activation_code_dialog");
                break;
            case 3000:
                codeLayout.setError(getString(R.string.activation_code_not_valid));
                break;
            case 2002:
                codeLayout.setError(getString(R.string.activation_code_no_subscription));
                break;
            case 3001:
                codeLayout.setError(getString(R.string.activation_code_already_used));
                break;
            case 3002:
                codeLayout.setError(getString(R.string.activation_code_do_not_match));
                break;
            case 3003:
                codeLayout.setError(getString(R.string.activation_code_existing_better));
                break;
            case 2003:
                codeLayout.setError(getString(R.string.device_quota_exceeded));
                break;
            case 4000:
                codeLayout.setError(getString(R.string.activation_code_trial_already_started));
                break;
            case -102:
                codeLayout.setError(getString(R.string.ds_no_internet));
                break;
            // This status also reveals the card that points to the central site; submit hides it
            // again on the next attempt.
            case 3004:
                codeLayout.setError(getString(R.string.activation_code_for_different_app));
                redirectCard.setVisibility(View.VISIBLE);
                break;
            default:
                // Unmapped statuses show the generic error followed by the raw code, for example
                // "<unknown error text> : 5000".
                String msg = getString(R.string.LoginActivity_unknown_error) + " : " + status;
                codeLayout.setError(msg);
                break;
        }
    }

    /**
     * The card is hidden right after submitCode starts the request, so a later 3004 result can
     * show it again.
     */
    public void submit() {
        submitCode();
        redirectCard.setVisibility(View.GONE);
    }

    private void submitCode() {
        stateBundle.getString("dialog_instantiation_location");
        String codeText = codeInput.getText().toString().trim();

        // Checks run in order: an empty trimmed input gets the empty-key error, and one under 7
        // characters, such as "ABC123" with 6, is rejected as invalid without contacting the
        // server.
        if (codeText.length() == 0) {
            codeLayout.setError(getString(R.string.LicenseEmptyKey));
        } else if (codeText.length() < 7) {
            codeLayout.setError(getString(R.string.activation_code_not_valid));
        } else {
            // Without a network, only a message is shown; no progress is displayed and no request
            // is sent.
            if (!AppLog.isOnline(requireContext())) {
                UiUtils.showMessage(getActivity(), getString(R.string.ds_no_internet), true, false);
                return;
            }
            showProgress();
            // The result arrives through onResult, which hides the progress shown above.
            ServiceLocator.getCloudClient().activateCode(codeText, this);
        }
    }

    public void dismissProgress() {
        ProgressHelper.hide(getParentFragmentManager(), getActivity());
    }

    public void showProgress() {
        ProgressHelper.show(getParentFragmentManager(), getActivity());
    }
}
