/*
 * Hosts the account privacy list. The layout, a RecyclerView of accounts and an avatar header all
 * bind to one AccountPrivacyViewModel, which createViewModel builds and onCreate needs to be
 * already set. Two event streams drive the screen: action events (add account, scan, open
 * utilities) and account result events (first-time dialog, details navigation, quota, login,
 * validation), each mapped in a switch to dialogs or fragment transactions. A scan starts in every
 * onStart, and the scan button first checks connectivity and the last scan time before asking the
 * view model to refresh. Between onStart and onStop, a high-priority receiver aborts the ordered
 * broadcast addressed to this screen.
 */
package accountprivacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import accessibility.BaseScreenFragment;
import accessibility.BaseViewModel;
import accessibility.ToastHelper;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ServiceLocator;
import app.ui.binding.AvatarAccountPrivacyBinding;
import app.ui.binding.ScanBinding;
import app.breach.BreachAccount;
import app.breach.BreachAccountManager;
import com.bd.android.connect.login.LoginUtils;
import com.lantavia.security.PasswordManager;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.MainActivity;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;
import dialogs.ConfirmDialogFragment;
import app.obdetix.ConsumableEvent;
import leaks.LeakEvent;
import livedata.EventObserver;
import time.Clock;
import tracking.ScreenTracker;
import app.ui2.BaseToolbarFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AccountPrivacyFragment extends BaseScreenFragment {

    private AccountPrivacyViewModel viewModel4;

    public AccountPrivacyFragment() {
        // Required empty public constructor
    }

    private void registerPriorityReceiver() {
        IntentFilter intentFilter = new IntentFilter(AccountPrivacyFragment.class.getName());
        // Priority 100 puts this receiver ahead of lower-priority receivers of the same ordered
        // broadcast, so aborting it here keeps them from getting it.
        intentFilter.setPriority(100);
        // Must be balanced by unregisterPriorityReceiver; onStart and onStop pair the two calls so
        // the receiver is registered once per start.
        requireContext().registerReceiver(priorityReceiver, intentFilter);
    }

    private EventObserver<ConsumableEvent<Integer>> actionObserver = event -> handleActionEvent(event);

    private EventObserver<ConsumableEvent<LeakEvent.LeakEventPayload>> resultObserver = result -> handleResult(result);

    // Aborts the ordered broadcast addressed to this screen while it is registered.
    private BroadcastReceiver priorityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
        }
    };

    private void showQuotaExceededDialog() {
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        Bundle data = new Bundle();
        data.putInt("title", R.string.account_privacy_quota_exceeded_title);
        // Passes BreachAccountManager.leakCount as the seconds value that formatQuotaMessage turns
        // into minutes or hours.
        data.putString("msg", formatQuotaMessage(BreachAccountManager.leakCount));
        data.putInt("positive_button", R.string.button_got_it);
        // Each dialog carries its own request value in its arguments.
        data.putInt("request", 891111);
        dialogFragment.setArguments(data);
        dialogFragment.show(requireFragmentManager(), "check_limit_reached");
    }

    private void showAccountsLimitDialog() {
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        Bundle data = new Bundle();
        data.putInt("title", R.string.no_slots);
        data.putInt("msg", R.string.accounts_limit_reached);
        data.putInt("positive_button", R.string.button_got_it);
        data.putInt("request", 894321);
        dialogFragment.setArguments(data);
        dialogFragment.show(requireFragmentManager(), "limit_reached");
    }

    public static BaseToolbarFragment findOrCreate(Bundle extras, FragmentManager fragmentManager) {
        BaseToolbarFragment fragment = (BaseToolbarFragment) fragmentManager.findFragmentByTag("ACCOUNT_PRIVACY");
        if (fragment == null) {
            fragment = new AccountPrivacyFragment();
            fragment.setArguments(extras);
        }

        return fragment;
    }

    /**
     * Uses whole minutes below an hour and whole hours above it, with at least 1 minute. For
     * example, 45 seconds gives 1 minute, 3599 gives 59 minutes, and 5399 gives 89 minutes, which
     * is not under 60, so the hours string is used with 1.
     */
    private String formatQuotaMessage(int secondsLeft) {
        if (secondsLeft < 60) {
            return getString(R.string.account_privacy_quota_exceeded_content_minutes, 1);
        }

        if (secondsLeft / 60 < 60) {
            return getString(R.string.account_privacy_quota_exceeded_content_minutes, (secondsLeft / 60));
        } else {
            return getString(R.string.account_privacy_quota_exceeded_content_hours, (secondsLeft / 60 / 60));
        }
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // When there is no active network at all, the device counts as not connected.
        return (connManager.getActiveNetworkInfo() != null) && connManager.getActiveNetworkInfo().isConnected();
    }

    private void handleActionEvent(ConsumableEvent<Integer> action) {
        if (action.isHandled()) {
            return;
        }

        final int actionId = action.consume();
        // 5 opens the add dialog or the limit dialog, 6 logs the scan and runs the refresh check,
        // and 7 opens utilities only when the host is MainActivity; other ids are dropped.
        switch (actionId) {
            case 5:
                onAddAccountClicked();
                break;
            case 6:
                trackScanAccounts();
                checkDailyRefresh();
                break;
            case 7:
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity instanceof MainActivity) {
                    ((MainActivity) fragmentActivity).openUtilities(null);
                }
                break;
            default:
                break;
        }
    }

    private void handleResult(ConsumableEvent<LeakEvent.LeakEventPayload> result) {
        if (result.isHandled()) {
            return;
        }

        final LeakEvent.LeakEventPayload payload = result.consume();
        switch (payload.getType()) {
            case 0:
                AccountPrivacyDialogFragment.showFirstTimeDialog(getFragmentManager(), (Serializable) payload.getData());
                break;
            case 1:
                Intent intent = new Intent();
                intent.putExtra(BreachAccount.class.getSimpleName(), (Serializable) payload.getData());
                BaseToolbarFragment detailsFragment = AccountPrivacyDetailsFragment.findOrCreate(intent, requireFragmentManager());
                // commitAllowingStateLoss lets the replace go through even after state is saved,
                // where commit would throw. The tag is the details fragment's screen title, which
                // is what its findOrCreate looks up.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, detailsFragment, detailsFragment.getScreenTitle()).commitAllowingStateLoss();
                ScreensRepository.Companion.getInstance().navigateToFeature(AccountPrivacyDetailsFragment.analyticsScreenId);
                break;
            case 4:
                showQuotaExceededDialog();
                break;
            case 2:
                // Types 2 and 3 expect a BreachAccount as the data; type 2 only needs its email.
                openLoginForEmail(((BreachAccount) payload.getData()).getEmail());
                break;
            case 3:
                openAccountDetails((BreachAccount) payload.getData());
                break;
            default:
                break;
        }
    }

    private void onAddAccountClicked() {
        // The limit is inclusive: with a maximum of 5 and 5 accounts, the limit dialog shows
        // instead of the add dialog.
        if (viewModel4.getAccounts().size() >= ServiceLocator.getPreferences().getMaxAccountsCount()) {
            showAccountsLimitDialog();
        } else {
            AccountActionDialogFragment.showDialog(getFragmentManager(), 1);
        }
    }

    private void checkDailyRefresh() {

        // check internet
        if (!isNetworkConnected(requireContext())) {
            // Without a network, it only shows a toast and neither refreshes nor changes the
            // stored scan time.
            ToastHelper.showToast(getContext(), getString(R.string.ds_no_internet), false, false);
            return;
        }

        PasswordManager preferences = ServiceLocator.getPreferences();
        long timestamp = preferences.getLastAccountsScanTime();
        // Within a day of the stored time, it calls startRefresh(false) and moves the stored time
        // to now. A day or more later, it calls startRefresh(true) and leaves the stored time
        // unchanged. So 23 hours after the stored time takes the first branch, and 25 hours takes
        // the second.
        if (Clock.currentTimeMillis() - timestamp < TimeUnit.DAYS.toMillis(1)) {
            viewModel4.startRefresh(false);
            preferences.setLastAccountsScanTime(Clock.currentTimeMillis());
        } else {
            viewModel4.startRefresh(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTracker.setCurrentScreen("accountprivacy", null);

        // viewModel4 is assigned only in createViewModel, so that method must already have run by
        // this point.
        viewModel4.getAccountEvents().observe(this, resultObserver);

        String analyticsParam = "menu";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // source replaces the default menu label, but a notification type below overrides it
            // again.
            if (bundle.containsKey("source")) {
                analyticsParam = bundle.getString("source");
            }

            switch (bundle.getInt("type", -1)) {
                case 161:
                    trackSubfeature("leaks_found", savedInstanceState);
                    ServiceLocator.getPreferences().onAccountPrivacyNotificationOpened();
                    analyticsParam = "notification_leaks_found";
                    break;
                case 162:
                    trackSubfeature("scan_complete", savedInstanceState);
                    ServiceLocator.getPreferences().onAccountPrivacyNotificationOpened();
                    analyticsParam = "notification_scan_completed";
                    break;
            }

            // Removing type from the retained arguments keeps a re-created fragment from treating
            // the notification as opened a second time.
            bundle.remove("type");
        }

        if (savedInstanceState == null) {
            Analytics.getInstance().logView("account_privacy", "view", analyticsParam);
        }

        observeLiveData(actionObserver);

        // Looks for a confirmed account whose email equals the logged-in email. An unconfirmed
        // match counts as not found, and Objects.equals handles a null email on either side. If no
        // match is found, action dialog 0 opens with that email.
        if (ServiceLocator.getPreferences().shouldCheckBdAccountEmail()) {
            boolean found = false;
            final List<BreachAccount> accounts = viewModel4.getRepositoryAccounts();
            final String bdEmail = LoginUtils.getUserEmail();
            for (BreachAccount account : accounts) {
                if (Objects.equals(account.getEmail(), bdEmail)) {
                    if (account.isConfirmed()) {
                        found = true;
                    }
                }
            }
            if (!found) {
                AccountActionDialogFragment.showDialogWithExtra(getFragmentManager(), 0, LoginUtils.getUserEmail());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ScanBinding binding = (ScanBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_list_account_privacy, container, false);
        binding.setAccountItem(viewModel4);

        RecyclerView list = binding.getRoot().findViewById(R.id.account_recycler_view);
        AccountsAdapter adapter = new AccountsAdapter(viewModel4);
        list.setAdapter(adapter);

        ViewGroup avatarContainer = binding.getRoot().findViewById(R.id.avatarContainer);
        // Inflated without attaching so it can be added to avatarContainer instead of the
        // fragment's container.
        AvatarAccountPrivacyBinding avatarHeader = AvatarAccountPrivacyBinding.inflate(inflater, container, false);
        avatarHeader.setViewModel(viewModel4);
        avatarContainer.addView(avatarHeader.getRoot());

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountActionDialogFragment.dismissDialog(requireFragmentManager());
        AccountPrivacyDialogFragment.dismissDialog(requireFragmentManager());
    }

    @Override
    public void onStart() {
        super.onStart();
        registerPriorityReceiver();
        // Runs on every start, so coming back to the screen starts a scan again.
        viewModel4.startScanning();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterPriorityReceiver();
    }

    @Override
    protected BaseViewModel createViewModel() {
        // Created once; later calls return the same instance, and the provider scope keeps it
        // across re-creation.
        if (viewModel4 == null) {
            AccountPrivacyViewModel.Factory factory =
                    new AccountPrivacyViewModel.Factory(BreachAccountManager.instance, subscriptions);
            viewModel4 = new ViewModelProvider(this, factory).get(AccountPrivacyViewModel.class);
        }

        return viewModel4;
    }

    private void openAccountDetails(BreachAccount account) {
        AccountPrivacyDialogFragment.showValidationDialog(getFragmentManager(), account);
    }

    private void trackSubfeature(String subFeature, Bundle saveInstaceState) {
        // The notification interaction is logged only on first creation.
        if (null == saveInstaceState) {
            Analytics.getInstance().logNotificationInteraction("account_privacy", subFeature, "interacted", false);
        }
    }

    private void trackScanAccounts() {
        Analytics.getInstance().logAction("account_privacy", "scan_acounts");
    }

    private void unregisterPriorityReceiver() {
        // Unregistering a receiver that is not registered throws, so this relies on the matching
        // registration in onStart.
        requireContext().unregisterReceiver(priorityReceiver);
    }

    private void openLoginForEmail(String email) {
        AccountActionDialogFragment.showDialogWithExtra(getFragmentManager(), 1, email);
    }

    @Override
    public String getScreenTitle() {
        // This is the same tag findOrCreate searches for.
        return "ACCOUNT_PRIVACY";
    }
}
