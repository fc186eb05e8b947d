/*
 * Hosts one dashboard card. onCreate builds the card's view model through a factory keyed by
 * cardId, and onCreateView inflates that model's own layout into the stub's container. Actions the
 * card posts to the shared DashboardDataSource come back through actionObserver and are dispatched
 * by number in handleCardAction, mostly to navigation with a source tag. The camera permission
 * flow spans several methods: action 4 asks directly or through PermissionDialog, the local
 * broadcast receiver repeats the request, and onRequestPermissionsResult turns snap photo on once
 * permission is granted.
 */
package app.dashboard.cards;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import antitheft2.AntiTheftCommands;
import app.ServiceLocator;
import app.applock.AppLockClient;
import app.cards.CardFragment;
import app.cards.CardViewModel;
import app.cards.CardViewModelFactory;
import app.cards.StringResolverImpl;
import app.support.NavHostUtilsKt;
import app.ui2.PermissionDialog;
import com.lantavia.security.applock.SmartUnlockDialog;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;
import com.ssd.android.vipre.R;
import notification.ProtectionStateReportKt;
import livedata.EventObserver;
import util.ActivityLauncher;

public class DashboardCardFragment extends CardFragment {
    protected CardViewModel viewModel2;

    /**
     * Set when the rationale dialog is shown for action 4, so a denial that follows doesn't open
     * the descriptive dialog as well; onRequestPermissionsResult clears it on every camera denial.
     */
    private boolean cameraPermissionPending = false;

    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts in between. Only the
     * turn-on action with request id 1 starts the camera request; everything else is dropped.
     */
    private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            // Broadcasts without a request id are dropped before anything is read from them.
            if (!intent.hasExtra("EXTRA_REQUEST_ID")) {
                return;
            }

            int requestId = intent.getIntExtra("EXTRA_REQUEST_ID", -1);
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // The 1 matches the last argument passed to PermissionDialog.show in this class, and
            // the repeated request uses request code 1, so its result reaches the camera branch of
            // onRequestPermissionsResult.
            if (requestId == 1 && action.equals("com.lantavia.security.ACTION_TURN_ON_PERM")) {
                String[] perms = {Manifest.permission.CAMERA};
                requestPermissions(perms, 1);
            }
        }
    };

    /**
     * Hands each delivered action to handleCardAction; onCreate observes it with this fragment as
     * lifecycle owner.
     */
    EventObserver<Integer> actionObserver = action -> handleCardAction(action);

    /**
     * A null action is ignored, and numbers with no case, such as 5, fall to the default and do
     * nothing. Every handled action except 2 and 4 records that a card action was taken.
     */
    private void handleCardAction(Integer cardAction) {
        if (cardAction == null) {
            return;
        }

        Bundle bundle = new Bundle();
        switch (cardAction) {
            case 1:
            {
                bundle.putString("source", "dashboard_card");
                ScreensRepository.Companion.getInstance().navigateTo("WEB_PROTECTION", bundle);
                ServiceLocator.getPreferences().markCardActionTaken();
                break;
            }
            case 2:
            {
                AutopilotDialogFragment.show(getParentFragmentManager(), getActivity());
                break;
            }
            case 3:
            {
                bundle.putString("source", "dashboard_card");
                ScreensRepository.Companion.getInstance().navigateTo("APPLOCK", bundle);
                ServiceLocator.getPreferences().markCardActionTaken();
                break;
            }
            case 4:
            {
                // When Android reports that a rationale should be shown, the explanatory dialog
                // comes first and the pending flag is set; otherwise the system prompt is
                // requested at once with request code 1.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    cameraPermissionPending = true;
                    PermissionDialog.show(getParentFragmentManager(), R.string.perm_camera_content, 0, false, 1);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    requestPermissions(perms, 1);
                }
                break;
            }
            case 6:
            {
                // Anti-theft navigation also gets the turn-on flag in its bundle, next to the
                // source.
                bundle.putBoolean("AT_INTENT_TURN_ON_ACTION", true);
                bundle.putString("source", "dashboard_card");
                ScreensRepository.Companion.getInstance().navigateTo("ANTITHEFT", bundle);

                ServiceLocator.getPreferences().markCardActionTaken();
                break;
            }
            case 7:
            {
                SmartUnlockDialog fragment = new SmartUnlockDialog();
                // only show the dialog when a FragmentManager is available
                if (getFragmentManager() != null) {
                    fragment.show(getFragmentManager(), "smart_unlock");
                }
                // The action is marked as taken even when no FragmentManager was available and the
                // dialog was not shown.
                ServiceLocator.getPreferences().markCardActionTaken();
                break;
            }
            // Actions 8 and 9 lead to the same account privacy screen with the same extras.
            case 8:
            case 9:
            {
                bundle.putString("source", "dashboard_card");
                ScreensRepository.Companion.getInstance().navigateTo("ACCOUNT_PRIVACY", bundle);
                ServiceLocator.getPreferences().markCardActionTaken();
                break;
            }
            // Cases 10 to 12 put their own source string in the bundle instead of the plain
            // dashboard_card value.
            case 10: {
                bundle.putString("source", "dashboard_card_scam_alert");
                ScreensRepository.Companion.getInstance().navigateTo("SCAM_ALERT", bundle);
                ServiceLocator.getPreferences().markCardActionTaken();
                break;
            }
            case 11: {
                bundle.putString("source", "dashboard_card_chat_protection");

                // The cast throws ClassCastException unless the context of getView() is an
                // AppCompatActivity.
                NavHostUtilsKt.navigateIfCurrent(
                        NavHostUtilsKt.findNavController(((AppCompatActivity) this.getView().getContext()).getSupportFragmentManager()),
                        R.id.emptyFragment, R.id.belbeDexSecondLayer, bundle);

                // Navigation here goes through the nav controller and not ScreensRepository, and
                // it only happens when emptyFragment is the current destination.
                ServiceLocator.getPreferences().markCardActionTaken();
                break;
            }
            case 12: {
                bundle.putString("source", "dashboard_card_app_anomaly_detection");
                ScreensRepository.Companion.getInstance().navigateTo("MALWARE", bundle);
                ServiceLocator.getPreferences().markCardActionTaken();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is handled here: only RESULT_OK marks the action taken and refreshes the
        // cards, and every other code goes to the superclass.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ServiceLocator.getPreferences().markCardActionTaken();
                ServiceLocator.getSecurityManager().refreshCards();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared singleton goes into the factory, so the view model posts to the same event
        // that this fragment observes below.
        CardDataSource source = DashboardDataSource.getInstance();
        CardViewModelFactory factory = new CardViewModelFactory(this.cardId, new StringResolverImpl(), source);
        // Passing cardId as the key gives each card its own view model entry in this fragment's
        // store, with the class chosen by the factory.
        viewModel2 = new ViewModelProvider(this, factory).get(cardId, ActivityLauncher.getJavaClass(factory.resolveModelClass()));
        source.getActionEvents().observe(this, actionObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stub_card_fragment, container, false);

        // The card layout is inflated with no parent and then added to the stub's container, so
        // one stub layout can host whatever layout the model names.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater,
                viewModel2.getLayoutResId(), null, false);

        binding.setVariable(9, viewModel2);

        FrameLayout wrapper = (FrameLayout) view.findViewById(R.id.container);
        // Clearing first leaves only the freshly bound card in the container, whatever it held
        // before.
        wrapper.removeAllViews();
        wrapper.addView(binding.getRoot());

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(permissionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lantavia.security.ACTION_CANCEL_PERM");
        filter.addAction("com.lantavia.security.ACTION_TURN_ON_PERM");

        // The filter takes both the cancel and the turn-on actions, but the receiver acts only on
        // turn-on.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(permissionReceiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty arrays, which Android passes when a request is interrupted, are ignored
        // completely; for other request codes this also means the superclass is not called.
        if (permissions.length > 0 && grantResults.length > 0) {
            if (requestCode == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    String permission = permissions[0];
                    // The descriptive dialog with its toast appears only when Android will no
                    // longer show a rationale and the rationale dialog wasn't the path just taken.
                    // For example, a denial after the rationale dialog only resets the flag and
                    // shows nothing.
                    if (!shouldShowRequestPermissionRationale(permission) && !cameraPermissionPending) {
                        PermissionDialog.show(getParentFragmentManager(), R.string.perm_camera_descriptive_content, R.string.perm_camera_toast, true, 1);
                    }
                    cameraPermissionPending = false;
                } else {
                    //we got permission, turn the settings to on
                    AppLockClient.setSnapPhotoStatus(true);
                    AntiTheftCommands.setSnapPhotoStatus(true);
                    com.lantavia.security.NetworkInfo2.setSnapPhotoEnabled(true);

                    // Logged right after snap photo is turned on, with the current on/off text
                    // followed by the _no_permissions suffix.
                    Analytics.getInstance().logFeatureToggle("app_lock", "applock_snap_photo", "ON", ProtectionStateReportKt.toOnOff(AppLockClient.isSnapPhotoEnabled()) + "_no_permissions", "dashboard_card");

                    ServiceLocator.getPreferences().markCardActionTaken();
                    // Marking and refreshing match the RESULT_OK path in onActivityResult.
                    ServiceLocator.getSecurityManager().refreshCards();
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
