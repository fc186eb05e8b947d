package com.lantavia.security.material;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lantavia.security.AboutFragment;
import com.lantavia.security.support.ContactSupportFragment;
import com.ssd.android.vipre.R;

import accountprivacy.AccountPrivacyDetailsFragment;
import accountprivacy.AccountPrivacyFragment;

import app.breach.BreachAccount;
import app.calnorio.CalnorioImpactFragment;
import app.exceptions.ExceptionsFragment;
import app.malware.ui.MalwareFragment;
import app.obdetix.FentaRelFragment;
import app.scanner.ThreatHistoryFragment;
import app.scanner.WhatWeScanFragment;
import app.ui.binding.MainActivityBinding;
import app.ui2.DashboardFragment;
import app.ui2.TitledBundle;
import app.visibility.dialogs.IncreasedVisibilityLearnMoreDialog;
import ui.support.SupportFaqFragment;
import ui.support.SupportListFragment;

/**
 * The launcher activity. It hosts the app's screens: every navigation event of ScreensRepository
 * names a screen tag, and the fragment that stands for the tag is shown in the fragment container.
 * The bottom navigation and the "tab" / "feature" extras go through ScreensRepository too.
 */
public class MainActivity extends AppCompatActivity {

    private MainActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // the purchase flows' coordinator (BmsUpsellViewModel takes it from getInstance)
        billing.PurchaseCoordinator.initialize3(this, "main_activity");

        final ScreensRepository screens = ScreensRepository.getInstance();
        if (binding.navigation != null) {
            binding.navigation.setOnItemSelectedListener(item -> {
                if (item.getItemId() == R.id.navigation_more) {
                    openUtilities(null);
                } else {
                    hideUtilities();
                    screens.dispatchFeature(item.getItemId(), null);
                }
                return true;
            });
        }
        if (binding.moreMenu != null) {
            for (View feature : new View[]{binding.accountInfoContainer.getRoot(), binding.moreMenu.featureAccountPrivacy, binding.moreMenu.featureAntiTheft,
                    binding.moreMenu.featureAppLock, binding.moreMenu.featureReports, binding.moreMenu.featureSettings,
                    binding.moreMenu.featureSupport, binding.moreMenu.featureVpn}) {
                feature.setOnClickListener(v -> {
                    hideUtilities();
                    screens.dispatchFeature(v.getId(), null);
                });
            }
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!screens.handleCurrent()) {
                    finish();
                }
            }
        });

        screens.getNavigationEvents().observe(this, event -> {
            if (event != null && !event.isHandled()) {
                showScreen(event.consume());
            }
        });
        if (savedInstanceState == null) {
            openFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromIntent(intent);
    }

    /**
     * "feature" opens that feature's screen, "tab" selects a bottom navigation item; with neither,
     * the dashboard is shown. The remaining extras ("source" ...) go to the screen as arguments.
     */
    private void openFromIntent(Intent intent) {
        Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        int feature = extras.getInt("feature", -1);
        int tab = extras.getInt("tab", -1);
        if (feature != -1) {
            ScreensRepository.getInstance().dispatchFeature(feature, extras);
        } else if (tab != -1 && tab != R.id.navigation_more) {
            ScreensRepository.getInstance().dispatchFeature(tab, extras);
        } else {
            ScreensRepository.getInstance().navigateTo("DASHBOARD", extras);
        }
        if (tab == R.id.navigation_more && feature == -1) {
            openUtilities(null);
        }
    }

    private void showScreen(TitledBundle screen) {
        if ("LOGIN".equals(screen.getTitle())) {
            // the sign-in screen is an activity of its own (IntentFactory's login intent)
            startActivity(app.IntentFactory.createLoginIntent(this, null));
            return;
        }
        Fragment fragment = screenFor(screen.getTitle(), screen.getBundle());
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, screen.getTitle())
                .commitAllowingStateLoss();
        if (binding.navigation != null) {
            int item = tabOf(screen.getTitle());
            if (item != 0 && binding.navigation.getSelectedItemId() != item) {
                binding.navigation.getMenu().findItem(item).setChecked(true);
            }
        }
    }

    /**
     * The fragment that stands for a screen tag, or null for a screen that is not part of the app
     * yet (it shows nothing, and the current screen stays).
     */
    private Fragment screenFor(String tag, Bundle args) {
        if ("DASHBOARD".equals(tag)) {
            return DashboardFragment.findOrCreate(args, getSupportFragmentManager());
        }
        if ("MALWARE".equals(tag)) {
            return withArgs(new MalwareFragment(), args);
        }
        if (ThreatHistoryFragment.getName().equals(tag)) {
            return withArgs(new ThreatHistoryFragment(), args);
        }
        if (WhatWeScanFragment.screenName.equals(tag)) {
            return withArgs(new WhatWeScanFragment(), args);
        }
        if (ExceptionsFragment.getFragmentTag().equals(tag)) {
            return withArgs(new ExceptionsFragment(), args);
        }
        if ("WEB_PROTECTION".equals(tag)) {
            return FentaRelFragment.findOrCreate(args, getSupportFragmentManager());
        }
        if (CalnorioImpactFragment.Companion.getScreenName().equals(tag)) {
            return withArgs(new CalnorioImpactFragment(), args);
        }
        if (app.applock.AppLockFragment.screenName.equals(tag)) {
            return withArgs(new app.applock.AppLockFragment(), args);
        }
        if ("ANTITHEFT".equals(tag)) {
            return antitheft2.AntiTheftFragment.create(args, getSupportFragmentManager());
        }
        if ("ACCOUNT_PRIVACY".equals(tag)) {
            return AccountPrivacyFragment.findOrCreate(args, getSupportFragmentManager());
        }
        if ("ACCOUNT_PRIVACY_DETAILS".equals(tag)) {
            // The leaks of the account the list hands over; with none, only a screen already open.
            if (args == null || !args.containsKey(BreachAccount.class.getSimpleName())) {
                return getSupportFragmentManager().findFragmentByTag(tag);
            }
            return AccountPrivacyDetailsFragment.findOrCreate(new Intent().putExtras(args), getSupportFragmentManager());
        }
        if ("REPORTS".equals(tag)) {
            return withArgs(new app.reports.ReportsFragment(), args);
        }
        if (app.reports.ActivityLogFragment.getScreenName().equals(tag)) {
            return withArgs(new app.reports.ActivityLogFragment(), args);
        }
        if ("INCREASED_VISIBILITY_LEARN_MORE_OVERLAY".equals(tag)) {
            return withArgs(new IncreasedVisibilityLearnMoreDialog(), args);
        }
        if ("ABOUT".equals(tag)) {
            return withArgs(new AboutFragment(), args);
        }
        if (SupportListFragment.getScreenName().equals(tag)) {
            return withArgs(new SupportListFragment(), args);
        }
        if (SupportFaqFragment.getScreenName().equals(tag)) {
            return withArgs(new SupportFaqFragment(), args);
        }
        if (ContactSupportFragment.screenName.equals(tag)) {
            return withArgs(new ContactSupportFragment(), args);
        }
        if (app.ui.AccountInfoFragment.screenName.equals(tag)) {
            return withArgs(new app.ui.AccountInfoFragment(), args);
        }
        if (app.ui.GdprDialogFragment.Companion.getOffKey().equals(tag)) {
            return withArgs(new app.ui.GdprDialogFragment(), args);
        }
        if ("CENTRAL_UPSELL_OVERLAY".equals(tag)) {
            return withArgs(new app.upsell.pwdmanager.CentralUpsellFragment(), args);
        }
        if ("DEPLOY_WHY".equals(tag)) {
            return withArgs(new app.deploy.DeployWhyFragment(), args);
        }
        if ("DEPLOY_SHARE_SCREEN".equals(tag)) {
            return withArgs(new app.deploy.DeployShareFragment(), args);
        }
        if ("DEPLOY_CONFIRMATION".equals(tag)) {
            return withArgs(new app.deploy.DeployConfirmationFragment(), args);
        }
        return null;
    }

    private static Fragment withArgs(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        return fragment;
    }

    private static int tabOf(String tag) {
        switch (tag) {
            case "DASHBOARD":
                return R.id.navigation_dashboard;
            case "MALWARE":
                return R.id.navigation_malware;
            case "WEB_PROTECTION":
                return R.id.navigation_websecurity;
            case "SCAM_ALERT":
                return R.id.navigation_scam_alert;
            default:
                return 0;
        }
    }

    /**
     * Shows the "more" menu of the features that have no bottom navigation item.
     */
    public void openUtilities(Bundle args) {
        app.ui.AccountInfoFragment.showAccount(binding.accountInfoContainer.accountHeaderName,
                binding.accountInfoContainer.accountHeaderEmail, getString(R.string.account_info_signed_out));
        if (binding.bottomSheet != null) {
            binding.bottomSheet.setVisibility(View.VISIBLE);
        }
    }

    private void hideUtilities() {
        if (binding.bottomSheet != null) {
            binding.bottomSheet.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a full-screen overlay above the current screen.
     */
    public void showOverlay(Fragment overlay) {
        binding.fullscreenContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fullscreen_container, overlay)
                .commitAllowingStateLoss();
    }
}
