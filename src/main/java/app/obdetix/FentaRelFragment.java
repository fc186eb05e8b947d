/*
 * Builds the web protection settings screen: it reacts to on, off and reactivate events from its
 * view model, checks the accessibility service before turning web security on, and lists browsers
 * with their install state. onCreate reads the launch arguments into source and startAction; when
 * startAction is 1 it skips the view model and sends the user straight to accessibility settings,
 * otherwise it observes the event stream. Settings screens started with request code 1, from here
 * or from the child AccessibilityDialogFragment, come back through onActivityResult, which calls
 * onAccessibilityEnabled to finish enabling.
 */
package app.obdetix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.SharedUtils2;
import com.bd.android.shared.accessibility.BdAccessibilityService;
import com.lantavia.security.BDApplication;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;
import com.lantavia.websecurity.WebSecurityManager;
import com.ssd.android.vipre.R;

import accessibility.BaseScreenFragment;
import accessibility.BaseViewModel;
import accessibility.ToastHelper;

import app.ServiceLocator;
import app.cards.StringResolverImpl;

import weldedor.BrowserInfo;

import reports.LogEntry;
import notifications.NotificationSettings;

import util.ActivityLauncher;

import livedata.EventObserver;

import app.ui2.BaseToolbarFragment;

import java.util.List;

/**
 * Fragment consisting of settings screen for web protection
 *
 */
public class FentaRelFragment extends BaseScreenFragment {

    // 1: started to enable the module from device state, 2: reactivation after an accessibility issue
    private int startAction;
    /**
     * Assigned in createViewModel. onCreate uses it only when startAction is not 1.
     */
    private FentaRelViewModel viewModel6;
    /**
     * Handles each event once; consume is called again in every else-if and returns the same
     * content each time, so codes 0 (enable), 1 (disable) and 2 (reactivate) are matched in turn.
     */
    private EventObserver<ConsumableEvent<Integer>> wpActionsObserver = new EventObserver<ConsumableEvent<Integer>>() {
        @Override
        public void onChanged(ConsumableEvent<Integer> wpActionsEvent) {
            if (!wpActionsEvent.isHandled()) {
                if (wpActionsEvent.consume() == 0) {
                    NotificationSettings.post(new LogEntry(getString(R.string.web_security_activity_module_status_log_on), ActivityLauncher.getSource(), 2));
                    // Web security is switched on here only when the manager reports enabled;
                    // otherwise it is left as is and the accessibility prompt is requested
                    // instead.
                    if (FentaRelManager.getInstance().isEnabled()) {
                        trackFentaRelOn();
                        WebSecurityManager.getInstance().setEnabled(true);
                    } else {
                        requestAccessibilityPermission();
                    }
                } else if (1 == wpActionsEvent.consume()) {
                    trackFentaRelOff();
                    NotificationSettings.post(new LogEntry(
                            getString(R.string.web_security_activity_module_status_log_off),
                            ActivityLauncher.getSource(), 2));
                    WebSecurityManager.getInstance().setEnabled(false);
                } else if (2 == wpActionsEvent.consume()) {
                    Bundle data = getArguments();
                    // The flag is removed after its first use. A later action 2 then requests
                    // permission instead of reopening the issue dialog. onCreate reads the same key, so
                    // both must keep this spelling.
                    if (data != null && data.getBoolean("FIX_ACCESSIILITY_ISSUE", false)) {
                        data.remove("FIX_ACCESSIILITY_ISSUE");
                        openIssueDialog();
                    } else {
                        requestAccessibilityPermission();
                    }
                }
            }
        }
    };

    public static BaseToolbarFragment findOrCreate(Bundle extras, FragmentManager fragmentManager) {
        // An existing fragment with this tag is returned as it is, and the new extras are not
        // applied to it.
        BaseToolbarFragment fragment = (BaseToolbarFragment) fragmentManager.findFragmentByTag("WEB_PROTECTION");
        if (fragment == null) {
            fragment = new FentaRelFragment();
            fragment.setArguments(extras);
        }
        return fragment;
    }

    /**
     * Opens dialog to show users how to fix the accessibility issue
     */
    private void openIssueDialog() {
        // Shown through the child manager, so the dialog's parent fragment is this one and its
        // settings results arrive in onActivityResult here.
        AccessibilityDialogFragment.showDialog(getChildFragmentManager(), FentaRelFragment.this, 2);
    }

    /**
     * Requests permission to run the accessibility service
     */
    private void requestAccessibilityPermission() {
        // Does nothing when the service is already on.
        if (!BdAccessibilityService.isServiceEnabled(BDApplication.instance))
            accessibility.AccessibilityDialogFragment.Companion.show(getChildFragmentManager(), FentaRelFragment.this, "WEB_PROTECTION");
    }

    /**
     * Completes web protection enabling when accessibility permissions are enabled
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request and result codes are ignored; the service state alone decides whether enabling
        // completes.
        onAccessibilityEnabled();
    }

    /**
     * Enables web security once the accessibility service is on
     */
    private void onAccessibilityEnabled() {
        // Completes enabling only when the service is actually on; the analytics action depends on
        // how the screen was started, and only startAction 1 shows a toast.
        if (BdAccessibilityService.isServiceEnabled(getContext())) {

            trackFentaRelOn();
            WebSecurityManager.getInstance().setEnabled(true);
            ServiceLocator.getPreferences().setFentaRelEnabled(true);

            ActivityLauncher.dismiss(1002, getContext());

            if (startAction == 2) {
                Analytics.getInstance().trackAction("web_protection", "reactivate_accessibility", "cta_completed");
            } else if (startAction == 1) {
                Analytics.getInstance().trackAction("web_protection", "activate_web_protection", "cta_completed");
                ToastHelper.show(getContext(), getString(R.string.onboarding_setup_wp_title_activated), true, false);
            }
        }

        // Sits outside the service check, so handleCurrent runs for startAction 1 whether or not
        // the service came on.
        if (startAction == 1) {
            ScreensRepository.Companion.getInstance().handleCurrent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Later checks overwrite this in order, so a source argument wins over both notification
        // sources.
        String source = "menu"; // default

        Bundle data = getArguments();

        // Arguments are read only on first creation; after recreation startAction keeps its
        // default 0, so the observer branch below runs.
        if (savedInstanceState == null) {
            if (data != null) {
                if (data.getBoolean("FIX_ACCESSIILITY_ISSUE", false)) {
                    source = "websec_got_disabled_notif";
                    trackNotificationInteracted("accessibility_issue");
                }

                if (data.containsKey("START_ACTION_DEVICE_STATE")) {
                    startAction = data.getInt("START_ACTION_DEVICE_STATE", -1);
                }

                if (data.getBoolean("START_FROM_UNSUPPORTED_BROWSER_NOTIF", false)) {
                    source = "unsupported_browser_notif";
                    trackNotificationInteracted(source);
                    ServiceLocator.getPreferences().onUnsupportedBrowserNotificationOpened();
                    // Removed after use, so the same arguments bundle does not count this
                    // notification again.
                    data.remove("START_FROM_UNSUPPORTED_BROWSER_NOTIF");
                }

                if (data.containsKey("source")) {

                    source = data.getString("source");

                    // A redirect back from the accessibility listener with the service already on
                    // completes enabling at once, without waiting for an activity result.
                    if ("app_redirect_accessibility_listener".equals(source) && BdAccessibilityService.isServiceEnabled(requireContext())) {
                        onAccessibilityEnabled();
                    }

                }
            }

            Analytics.getInstance().trackScreen("web_protection", "view", source);
        }

        // startAction 1 skips the event observer and the view model; if the service is off it
        // opens accessibility settings directly with request code 1, passing startAction in a
        // fresh bundle rather than the fragment's arguments.
        if (startAction != 1) {
            observeLiveData(wpActionsObserver);
            viewModel6.attach(this);
        } else {
            if (!BdAccessibilityService.isServiceEnabled(requireContext())) {
                data = new Bundle();
                data.putInt("START_ACTION_DEVICE_STATE", startAction);
                NetworkInfo2.openAccessibilitySettingsWithArgs(FentaRelFragment.this, 1, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        populateBrowserList(root);
        return root;
    }

    @Override
    public String getScreenTitle() {
        return "WEB_PROTECTION";
    }

    @Override
    protected BaseViewModel createViewModel() {
        FentaRelViewModel.FentaRelFactory factory = new FentaRelViewModel.FentaRelFactory(FentaRelManager.getInstance(), new StringResolverImpl());
        // Scoped to this fragment; the factory supplies the manager and the string resolver.
        viewModel6 = new ViewModelProvider(this, factory).get(FentaRelViewModel.class);

        return viewModel6;
    }

    private void trackFentaRelOn() {
        Analytics.getInstance().logFeatureToggle("web_protection", "web_protection", "ON", "OFF", "feature_screen");
    }

    private void trackFentaRelOff() {
        Analytics.getInstance().logFeatureToggle("web_protection", "web_protection", "OFF", "ON", "feature_screen");
    }

    /**
     * Populates the UI with the browser list
     */
    private void populateBrowserList(View root) {

        ViewGroup list = root.findViewById(R.id.scrollContainer);
        final LinearLayout browserListContainer = new LinearLayout(getContext());

        browserListContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        browserListContainer.setOrientation(LinearLayout.VERTICAL);
        list.addView(browserListContainer);

        FentaRelManager manager = FentaRelManager.getInstance();
        List<BrowserInfo> listContent = BrowserSortKt.sortBrowsers(manager.getBrowsers());

        LayoutInflater inflater = getLayoutInflater();

        View headerView = inflater.inflate(R.layout.list_header, browserListContainer, false);
        ((TextView) headerView.findViewById(R.id.tvHeaderText)).setText(R.string.protected_list_header);
        ((TextView) headerView.findViewById(R.id.installed)).setText(R.string.browser_list_header_subtitle);
        browserListContainer.addView(headerView, 0);

        final PackageManager packageManager = getContext().getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        // Lists activities that can open a web URL; from API 23 MATCH_ALL turns off platform
        // filtering of the result, and isResolvable checks installed browsers against this list.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, AppLog.getSdkVersion() >= 23 ? PackageManager.MATCH_ALL : PackageManager.MATCH_DEFAULT_ONLY);

        for (BrowserInfo browser : listContent) {
            String label;

            boolean installed = SharedUtils2.isAppEnabled(getContext(), browser.getPackageName());
            // such a browser is left out of the list when it is not installed
            if (browser.isSystemBrowser() && !installed) {
                continue;
            }

            View item = inflater.inflate(R.layout.browser_list_item, browserListContainer, false);

            ImageView icon = ((ImageView) item.findViewById(R.id.icon));
            TextView text = (TextView) item.findViewById(R.id.name);

            // An installed browser needs a resolvable entry and a loadable icon, or it is left out
            // entirely; its label falls back to the stored name.
            if (installed) {
                if (!manager.isResolvable(apps, browser.getPackageName())) {
                    continue;
                }

                try {
                    icon.setImageDrawable(packageManager.getApplicationInfo(browser.getPackageName(), 0).loadIcon(packageManager));
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }

                label = SharedUtils2.getAppLabel(getContext(), browser.getPackageName());
                if (label == null) {
                    label = browser.getName();
                }

                item.findViewById(R.id.installed).setVisibility(View.VISIBLE);

                final Button button = (Button) item.findViewById(R.id.btnOpen);
                button.setVisibility(View.VISIBLE);
                button.setTag(browser.getPackageName());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The package name travels in the button tag; a package with no launch
                        // intent makes the click do nothing.
                        Intent intent = packageManager.getLaunchIntentForPackage((String) view.getTag());

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                });

                // Each row goes in at index 1, right after the header, so rows appear in reverse
                // sorted order. With sortBrowsers putting other browsers in descending name order
                // before the three matched names, the screen shows the last comparator's name
                // first, then the third's, then the second's, then the rest in ascending name
                // order.
                browserListContainer.addView(item, 1);
            } else {
                item.findViewById(R.id.installed).setVisibility(View.GONE);
                item.findViewById(R.id.btnOpen).setVisibility(View.GONE);
                icon.setImageResource(browser.getIconResId());
                label = browser.getName();
                browserListContainer.addView(item, 1);
            }

            text.setText(label);
            // Only installed rows show the open button, so only they get a one-line, width-capped,
            // ellipsized name.
            if (item.findViewById(R.id.btnOpen).getVisibility() == View.VISIBLE) {
                text.setMaxWidth(requireContext().getResources().getDimensionPixelSize(R.dimen.avatar_scan_size));
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setMaxLines(1);
            }
        }
    }

    private void trackNotificationInteracted(String notificationType) {
        Analytics.getInstance().logNotificationInteraction("web_protection", notificationType, "interacted", false);
    }


}
