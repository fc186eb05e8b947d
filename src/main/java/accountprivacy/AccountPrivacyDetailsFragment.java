/*
 * Shows the leak list for one BreachAccount taken from the fragment arguments, bound to an
 * AccountLeaksViewModel that onCreate builds. The view model publishes typed result events, and
 * handleResult turns them into navigation, a removal confirmation, a leak details dialog or
 * analytics. Dialog outcomes come back through onActivityResult: a handled leak is deleted and
 * offered for undo in a snackbar, and a confirmed removal refreshes the view model. onCreate must
 * run before onCreateView, because the binding reads the account and view model that onCreate
 * sets.
 */
package accountprivacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.LeaksListBinding;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import androidx.core.content.ContextCompat;
import com.bd.android.shared.SharedUtils2;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;
import com.google.android.material.snackbar.Snackbar;
import com.ssd.android.vipre.R;
import dialogs.ConfirmDialogFragment;
import app.obdetix.ConsumableEvent;
import leaks.LeakEvent;
import livedata.EventObserver;
import account.privacy.LeakRecord;
import app.cards.StringResolverImpl;
import tracking.ScreenTracker;
import app.ui2.BaseToolbarFragment;

import java.io.Serializable;

public class AccountPrivacyDetailsFragment extends BaseToolbarFragment {

    private AccountLeaksViewModel viewModel;

    private BreachAccount account;

    /**
     * Assigned once when the class loads; the account list screen passes it to navigateToFeature
     * when it opens this screen.
     */
    public static int analyticsScreenId = SharedUtils2.newViewId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework attaches the returned root to the
        // container itself.
        LeaksListBinding binding = (LeaksListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_leaks_list,
                container, false);
        binding.setPresenter(viewModel);
        // setPresenter receives the view model and setViewModel receives the account, following
        // the binding's own names.
        binding.setViewModel(account);

        return binding.getRoot();
    }

    private EventObserver<ConsumableEvent<LeakEvent.LeakEventPayload<LeakRecord>>> resultObserver =
            result -> handleResult(result);

    private void handleResult(ConsumableEvent<LeakEvent.LeakEventPayload<LeakRecord>> result) {
        // Null events and those that isHandled reports are skipped; otherwise the payload is taken
        // with consume().
        if (result == null || result.isHandled()) {
            return;
        }

        final LeakEvent.LeakEventPayload<LeakRecord> payload = result.consume();
        switch (payload.getType()) {
            case 0:
                ScreensRepository.Companion.getInstance().handleCurrent();
                break;
            case 1:
                showRemoveAccountDialog();
                break;
            case 2:
                // This fragment is the dialog's target, so its outcome reaches onActivityResult;
                // the payload data must be Serializable for this cast.
                AccountPrivacyDialogFragment.showLeakDetailsDialog(
                        getFragmentManager(),
                        AccountPrivacyDetailsFragment.this,
                        (Serializable) payload.getData());
                break;
            case 3:
                trackAction(3);
                ScreensRepository.Companion.getInstance().handleCurrent();
                break;
            case 4:
                trackAction(4);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // The account is stored under the simple class name; if it is absent, account stays
            // null and the factory receives null.
            if (args.containsKey(BreachAccount.class.getSimpleName())) {
                account = (BreachAccount) args.get(BreachAccount.class.getSimpleName());
            }
        }

        AccountLeaksViewModel.Factory factory = new AccountLeaksViewModel.Factory(
                BreachAccountManager.instance,
                new StringResolverImpl(),
                account);

        // Scoped to this fragment, so a fragment re-created after a configuration change gets the
        // same instance back from the provider.
        viewModel = new ViewModelProvider(this, factory).get(AccountLeaksViewModel.class);
        viewModel.getResultEvents().observe(this, resultObserver);

        // Screen and view analytics are recorded only on first creation, not on re-creation from
        // saved state.
        if (savedInstanceState == null) {
            ScreenTracker.setCurrentScreen("accountprivacy", "leakdetails");

            Analytics.getInstance().logView("account_privacy", "show_leaked_account_details", "feature_screen");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any action or privacy dialog this screen may have left open.
        AccountActionDialogFragment.dismissDialog(getFragmentManager());
        AccountPrivacyDialogFragment.dismissDialog(getFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTracker.onScreenPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.onScreenResumed(getActivity());
    }

    private void showRemoveAccountDialog() {
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        Bundle data = new Bundle();
        data.putInt("title", R.string.remove_account);
        data.putInt("msg", R.string.delete_account);
        data.putInt("positive_button", R.string.remove);
        data.putInt("negative_button", R.string.cancel);

        dialogFragment.setArguments(data);
        // Request code 1 is the one onActivityResult checks before refreshing after the user
        // confirms removal.
        dialogFragment.setTargetFragment(AccountPrivacyDetailsFragment.this, 1);
        dialogFragment.show(getFragmentManager(), "confirm_deletion_dialog_tag");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 with result 3 carries the handled LeakRecord in the intent, keyed by its
        // simple class name. The leak is deleted first, and the undo action passes the same record
        // to ignoreLeak.
        if (2 == requestCode && 3 == resultCode) {
            LeakRecord handledLeak = (LeakRecord) data.getSerializableExtra(LeakRecord.class.getSimpleName());

            viewModel.deleteLeak(handledLeak);

            showUndoSnackbar(view -> AccountPrivacyDetailsFragment.this.onUndoClicked(handledLeak, view));

        } else if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            viewModel.refresh();

        }
    }

    private void onUndoClicked(LeakRecord leakRecord, View view) {
        viewModel.ignoreLeak(leakRecord);

        Analytics.getInstance().logAction("account_privacy", "undo_leak_solve");
    }

    private void showUndoSnackbar(View.OnClickListener listener) {
        // Anchored to the snackBarAnchor view, so the fragment's view must exist when this runs.
        Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.snackBarAnchor),
                R.string.ap_leak_undo_message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.accent_color));
        snackbar.setAction(R.string.undo, listener);
        View snackView = snackbar.getView();
        TextView textView = snackView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.obsidian0));
        snackbar.setBackgroundTint(ContextCompat.getColor(getContext(), R.color.obsidian90));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackView.getLayoutParams();
        int margin = (int) getResources().getDimension(R.dimen.margin_between_views);
        // Adds margin_between_views to the left, right and bottom margins and leaves the top
        // margin unchanged.
        params.setMargins(
                params.leftMargin + margin,
                params.topMargin,
                params.rightMargin + margin,
                params.bottomMargin + margin);
        snackView.setLayoutParams(params);
        // setDuration(5000) replaces LENGTH_LONG, so the snackbar stays for 5000 ms.
        snackbar.setDuration(5000).show();
    }

    private void trackAction(int action) {
        // Any action other than 3 or 4 logs an empty event name.
        String event = "";

        switch (action) {
            case 4:
                event = "solve_leak";
                break;
            case 3:
                event = "delete_account";
                break;
        }

        Analytics.getInstance().logAction("account_privacy", event);
    }

    public static BaseToolbarFragment findOrCreate(Intent intent, FragmentManager fragmentManager) {
        // A fragment already under this tag is returned with its existing arguments; only a newly
        // created one gets the intent's extras.
        BaseToolbarFragment fragment = (BaseToolbarFragment) fragmentManager.findFragmentByTag("ACCOUNT_PRIVACY_DETAILS");

        if (fragment == null) {
            fragment = new AccountPrivacyDetailsFragment();
            Bundle extras = intent.getExtras();
            fragment.setArguments(extras);
        }

        return fragment;
    }

    @Override
    public String getScreenTitle() {
        // This is the same string findOrCreate searches for, because the list screen uses this
        // title as the transaction tag.
        return "ACCOUNT_PRIVACY_DETAILS";
    }
}
