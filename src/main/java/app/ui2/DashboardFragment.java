/*
 * Hosts the dashboard screen. It swaps between a fixed and a scrollable child fragment depending
 * on the card id list that DashboardCardViewModel emits, and it handles launch extras found in its
 * arguments. onCreate builds the DeviceStateItem view model and logs where the view came from.
 * onCreateView may open the what's-new dialog and handles the undismiss-promo, no-internet and
 * accessibility extras, mostly removing them from the arguments so they act once. onStart
 * subscribes to card ids only when PushClient is enabled, onResume may show the accessibility
 * dialog or its confirmation, and onStop restores the theme's status bar color.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.ServiceLocator;
import app.dashboard.card.DashboardCardViewModel;
import app.hooks.NoOpHooks;
import app.malware.ui.ScanStatusFormatter;
import app.notify.PushClient;
import app.whatsnew.WhatsNewConfig;
import app.whatsnew.WhatsNewDialog;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.security.BDApplication;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.DashboardScrollFragment;
import com.lantavia.security.material.ScreensRepository;
import com.lantavia.security.material.cards.upsell.AvFreeOffer;
import com.lantavia.security.material.cards.upsell.BmsUpsellDialog;
import com.lantavia.security.material.cards.whatsnew.WhatsNewAlarmReceiver;
import com.ssd.android.vipre.R;

import livedata.EventObserver;

import features.DashboardCard;
import features.WhatsNewGate;

import java.util.AbstractMap;
import java.util.List;

import notifications.NotificationSettings;

import app.engine.SettingsStore;

import tracking.ScreenTracker;

public class DashboardFragment extends BaseToolbarFragment {
    private static final String TAG = "n";

    private DeviceStateItem dashboardViewModel;
    private DashboardCardViewModel upsellViewModel;

    /**
     * Kept as a field so one observer instance is registered in onStart; each emitted list is
     * routed to updateDashboardLayout.
     */
    private final EventObserver<List<String>> upsellObserver = this::updateDashboardLayout;

    /**
     * Acts only when both promo keys are present: the child gets just the START_UNDISMISS_PROMO
     * flag, and both keys are removed from this fragment's arguments so a later child does not
     * receive them again.
     */
    private void passUndismissArg(Fragment f) {
        Bundle b = getArguments();
        if (b == null) {
            return;
        }

        if (b.containsKey("START_UNDISMISS_PROMO") && b.containsKey("NOTIFICATION_UPSELL_ID")) {
            final Bundle args = new Bundle();
            args.putBoolean("START_UNDISMISS_PROMO", b.getBoolean("START_UNDISMISS_PROMO", false));

            b.remove("NOTIFICATION_UPSELL_ID");
            b.remove("START_UNDISMISS_PROMO");

            f.setArguments(args);
        }
    }

    /**
     * True only when AvFreeOffer.daysBetween returns 0 for now and the stored accessibility prompt
     * time.
     */
    private boolean isUpsellPending() {

        return AvFreeOffer.Companion.daysBetween(System.currentTimeMillis(),
                ServiceLocator.getPreferences().getAccessibilityPromptTime()) == 0L;
    }

    /**
     * A non-null bundle always yields a new fragment carrying it, even when a DASHBOARD-tagged one
     * already exists; a null bundle reuses the existing one or creates one without arguments.
     */
    public static BaseToolbarFragment findOrCreate(Bundle bundle, FragmentManager fm) {

        final BaseToolbarFragment cardContainer = (BaseToolbarFragment) fm.findFragmentByTag("DASHBOARD");

        if (bundle != null) {

            final DashboardFragment newFragment = new DashboardFragment();
            newFragment.setArguments(bundle);

            return newFragment;
        }

        return cardContainer == null ? new DashboardFragment() : cardContainer;
    }


    /**
     * A null list is ignored. For example, an empty list with the cloud client inactive, or a
     * single upsell id, picks the fixed layout; two ids, or an empty list while the client is
     * active, pick the scrollable one.
     */
    private void updateDashboardLayout(List<String> cardsId) {
        if (cardsId != null) {
            final boolean hasCards = !cardsId.isEmpty() || ServiceLocator.getCloudClient().isActive();
            final boolean hasOnlyUpsellCard = cardsId.size() == 1 && DashboardCard.Type.isUpsell(cardsId.get(0));
            dashboardViewModel.setInactive(!ServiceLocator.getCloudClient().isActive());

            if (!hasCards || hasOnlyUpsellCard) {
                showDashboardFragment("dashboard_fixed");
            } else {
                // Scrollable view needed
                showDashboardFragment("dashboard_scrollable");
            }
        }
    }

    /**
     * Skips all work if a child with this tag already exists, so repeated emissions do not
     * recreate it. Otherwise the content container is replaced and the transaction runs at once;
     * the device state refresh also runs for an unknown tag.
     */
    private void showDashboardFragment(String tag) {
        final FragmentManager fm = getChildFragmentManager();
        // check if the fragment already exists
        if (fm.findFragmentByTag(tag) == null) {
            Fragment fragment = null;
            if (tag.equals("dashboard_fixed")) {
                fragment = CardsFragment.newInstance();
            } else if (tag.equals("dashboard_scrollable")) {
                fragment = DashboardScrollFragment.newInstance();
            } else {
                AppLog.v(TAG, "unknown fragment tag, check the code.");
            }
            if (fragment != null) {
                passUndismissArg(fragment);
                final FragmentTransaction trans = fm.beginTransaction();
                trans.replace(R.id.content, fragment, tag);
                trans.commit();
                fm.executePendingTransactions();
            }
            dashboardViewModel.refreshState(this.requireContext());
        }
    }

    @Override
    public String getScreenTitle() {
        return "DASHBOARD";
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        dashboardViewModel = new ViewModelProvider(this, new DeviceStateItem.DeviceStateFactory(ServiceLocator.getDeviceStateProvider(), SettingsStore.getInstance(BDApplication.instance), new ScanStatusFormatter())).get(DeviceStateItem.class);
        super.onCreate(savedInstanceState);
        upsellViewModel = new ViewModelProvider(this).get(DashboardCardViewModel.class);

        dashboardViewModel.observeLifecycle(this);

        final Bundle b = getArguments();

        // Tracking runs only on first creation, not when restored from saved state, and the source
        // defaults to launcher.
        if (savedInstanceState == null) {
            if (b != null && b.containsKey("source")) {
                String source = b.getString("source");
                trackView("view", source);
            } else {
                trackView("view", "launcher");
            }

            ScreenTracker.trackScreen("dashboard", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_dashboard_container, container, false);
        final Bundle b = getArguments();

        if (new WhatsNewGate(new WhatsNewConfig(), new NoOpHooks()).shouldShow()) {
            showWhatsNew(b);
        }

        if (b != null) {
            if (b.containsKey("START_UNDISMISS_PROMO")) {
                final boolean undismiss = b.getBoolean("START_UNDISMISS_PROMO", false);
                ServiceLocator.getPreferences().setUndismissPromo(undismiss);

                if (undismiss) {
                    final String upsellId = b.getString("NOTIFICATION_UPSELL_ID", null);

                    ServiceLocator.getSecurityManager().reset();

                    final String cardsId = ServiceLocator.getConsentManager().getCardName();

                    // The extras are removed only when days remain on the cloud client or the
                    // consent card name is a valid type; otherwise they stay, but the interaction
                    // is tracked either way.
                    if (ServiceLocator.getCloudClient().getDaysLeft() > 0 || DashboardCard.Type.isValid(cardsId)) {
                        if ("GDPR".equals(upsellId)) {
                            ScreensRepository.getInstance().navigateToTag("NEWSLETTER_OFF");
                        } else {
                            BmsUpsellDialog.show(v, "upsell_notif");
                        }

                        b.remove("NOTIFICATION_UPSELL_ID");
                        b.remove("START_UNDISMISS_PROMO");
                    }

                    trackUpsellInteraction(upsellId, cardsId);
                }
            }

            // Removed after sending, so the event fires once per extra.
            if (b.containsKey("START_FROM_UNKNOWN_SOURCES_NO_INTERNET")) {
                Analytics.getInstance().sendEvent("device_state", "no_internet_unknown_sources_on", "interacted", false);
                b.remove("START_FROM_UNKNOWN_SOURCES_NO_INTERNET");
            }

            // The key name is taken from BDApplication.instance.affectedFeatures. The extra is
            // removed once the dialog is shown, so it is shown once per extra.
            if (b.containsKey(BDApplication.instance.affectedFeatures)) {
                showReenableAccessibilityDialog(b.getInt(BDApplication.instance.affectedFeatures), true);
                b.remove(BDApplication.instance.affectedFeatures);
            }
        }
        return v;
    }

    /**
     * Clearing the preference flag stops onResume from showing the dialog again while the flag
     * stays false.
     */
    private void showReenableAccessibilityDialog(int affectedFeatures, boolean pushNotification) {
        final ReenableAccessibilityDialog reenableAccessibilityDialog = new ReenableAccessibilityDialog(affectedFeatures, pushNotification);
        reenableAccessibilityDialog.show(requireActivity().getSupportFragmentManager(), "reenable_accessibility_dialog");
        ServiceLocator.getPreferences().setShowReenableDialog(false);
    }

    /**
     * Clears the flag that the dialog's primary button sets, so the confirmation appears once per
     * such click.
     */
    private void showReenableConfirmation() {
        final ReenableAccessibilityFragment reenableAccessibilityFragment = new ReenableAccessibilityFragment();
        reenableAccessibilityFragment.show(requireActivity().getSupportFragmentManager(), "reenable_accessibility_dialog_confirmation");

        ServiceLocator.getPreferences().setShowReenableConfirmation(false);
    }

    /**
     * Uses the same child-manager tag it checks first, which prevents a second copy. The source
     * (default launcher) is forwarded and logged, and the alarm receiver is updated only while a
     * context is attached.
     */
    private void showWhatsNew(Bundle b) {
        if (getChildFragmentManager().findFragmentByTag("whats_new_dialog") != null) {
            // already showing
            return;
        }
        final String source;
        if (b != null && b.containsKey("source")) {
            source = b.getString("source");
        } else {
            source = "launcher";
        }

        final Bundle args = new Bundle();
        args.putString("source", source);

        final WhatsNewDialog whatsNewDialog = new WhatsNewDialog();
        whatsNewDialog.setArguments(args);
        whatsNewDialog.show(getChildFragmentManager(), "whats_new_dialog");

        Analytics.getInstance().logEvent("whats_new", source, "shown");
        if (getContext() != null) {
            WhatsNewAlarmReceiver.update(getContext().getApplicationContext());
        }
    }

    /**
     * For a non-GDPR card name, the notification id is logged with campaign bms_trial_ts_offer on
     * trial or renew otherwise. For GDPR, the notification id is used when present, else GDPR.
     */
    private void trackUpsellInteraction(String upsellIdFromNotification, String upsellIdFromManager) {
        final String gdprCardId = "GDPR";
        if (!gdprCardId.equals(upsellIdFromManager)) {
            String bmsInfuencter = ServiceLocator.getCloudClient().isTrial() ? "bms_trial_ts_offer" : "renew";
            Analytics.getInstance().sendEvent("upsell", upsellIdFromNotification, "interacted", false, new AbstractMap.SimpleImmutableEntry<>("campaign", bmsInfuencter));
        } else {
            String upsellId = upsellIdFromNotification != null ? upsellIdFromNotification : upsellIdFromManager;
            Analytics.getInstance().sendEvent("upsell", upsellId, "interacted", false);
        }
    }

    /**
     * Uses the same PushClient condition as onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (PushClient.INSTANCE.isEnabled()) {
            NotificationSettings.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (ServiceLocator.getPreferences().shouldShowReenableDialog() && !BdAccessibilityService.isEnabled(this.requireContext())) {
            // The feature count picks the dialog text (1 gives single-feature text), and false
            // marks the dialog as not coming from a notification.
            showReenableAccessibilityDialog(ServiceLocator.getUsageTracker(this.requireContext()).countEnabledFeatures(), false);
        }

        // All four must hold: flag set, battery optimization not ignored, accessibility service
        // on, and isUpsellPending true.
        if (ServiceLocator.getPreferences().shouldShowReenableConfirmation() && !BDApplication.instance.isBatteryOptimizationIgnored() && BdAccessibilityService.isEnabled(this.requireContext()) && isUpsellPending()) {
            showReenableConfirmation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PushClient.INSTANCE.isEnabled()) {
            // Bound to the view lifecycle; without PushClient enabled no layout is chosen and no
            // child fragment is shown.
            upsellViewModel.getCardIds().observe(getViewLifecycleOwner(), upsellObserver);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        super.onStop();

        TypedValue val = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, val, true)) {
            setStatusBarColor(val.data);
        }
    }

    /**
     * Translucent status is cleared and bar background drawing enabled so the color takes effect;
     * nothing happens without an activity.
     */
    private void setStatusBarColor(int color) {
        if (getActivity() != null) {
            Window window = getActivity().getWindow();

            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(color);
        }
    }

    private void trackView(String eventType, String source) {
        Analytics.getInstance().logView("dashboard", eventType, source);
    }
}
