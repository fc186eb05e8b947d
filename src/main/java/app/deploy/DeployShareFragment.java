/*
 * Drives the deploy share screen: it creates its view model in onCreate, binds the layout and
 * buttons once the view exists, and passes the share link to ShareHelper. A share tap sets the
 * view model's in-progress flag, which blocks repeat taps and also marks that the flow should
 * advance. The flow advances when an EventBus share-option event arrives between onStart and
 * onStop, or, failing that, when the screen resumes with the flag still set. For the dashboard
 * target, advancing posts a one-shot navigation event, and this fragment answers it by going back
 * and dismissing the share helper. Showing, sharing and dismissing are each reported to analytics
 * under the launch source.
 */
package app.deploy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ui.binding.DeployShareBinding;
import app.ui2.StatusBarFragment;
import app.obdetix.ConsumableEvent;

import com.bd.android.shared.AppLog;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.share.ShareHelper;

import events.ShareOptionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;

import livedata.EventObserver;

public final class DeployShareFragment extends StatusBarFragment {
    private DeployShareBinding binding;

    public DeployShareViewModel viewModel;

    /**
     * Consumes the event at most once, because an already handled event yields null and does
     * nothing on later delivery. Only the dashboard target closes the screen.
     */
    private final EventObserver<ConsumableEvent<String>> deployStateObserver =
            event -> {
                String targetTag = event.isHandled() ? null : event.consume();
                if ("DASHBOARD".equals(targetTag)) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }

                    ShareHelper.dismiss(requireContext());
                }
            };

    public DeployShareFragment() {
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the button's text transformation, so its label shows as written instead of, for
        // example, upper-cased.
        getBinding().deployShareBtn.setTransformationMethod(null);
        getBinding().deployCloseBtn.setOnClickListener(view -> onDismissClicked(this, view));
        getBinding().deployShareBtn.setOnClickListener(view -> onDeployLinkClicked(this, view));

        // Observed with the view lifecycle, so the observer detaches when the view is destroyed.
        getViewModel().getNavigationEvent().observe(getViewLifecycleOwner(), deployStateObserver);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewModelProvider provider = new ViewModelProvider(this);
        // Must run before any view callback, since getViewModel throws until the view model is
        // set.
        setViewModel(provider.get(DeployShareViewModel.class));

        Bundle args = getArguments();
        if (args != null) {
            String screenTag = args.getString("source");
            // Only a launch from the trial-started source targets the dashboard; any other or
            // missing source keeps the default confirmation target.
            if ("trial_started".equals(screenTag)) {
                getViewModel().setCurrentScreen("DASHBOARD");
            }
        }
        // Clears the share flag and counts this showing before analytics reports it.
        getViewModel().onScreenShown();

        trackInteraction("shown");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The binding exists from here until onDestroyView, and getBinding fails outside that
        // window.
        binding = DeployShareBinding.inflate(inflater, container, false);

        getBinding().setViewModel(getViewModel());
        getBinding().setLifecycleOwner(getViewLifecycleOwner());

        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The share flag is cleared in onScreenShown and when an option is picked. Coming back
        // here with it still set advances the deploy flow as if an option had been picked.
        if (getViewModel().isShareInProgress() && !isRemoving()) {
            getViewModel().onDeployClicked();
            AppLog.d("DeployShareFragment", "probably, because we reached here, the Copy was hit.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered only while started, so share-option events posted while stopped are not
        // delivered here; the flag check in onResume covers that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Source defaults to dashboard. A present source key must hold a non-null string, or
     * requireNonNull throws. Example: opened from the why screen, showing sends install_screen,
     * why, shown.
     */
    private void trackInteraction(String action) {
        Bundle args = getArguments();
        String source = "dashboard";
        if (args != null && args.containsKey("source")) {
            source = args.getString("source");
            Objects.requireNonNull(source);
        }
        Analytics.getInstance().trackEvent("install_screen", source, action);
    }

    @Subscribe
    public final void onShareOptionSelected(ShareOptionEvent event) {
        AppLog.d("DeployShareFragment", "onShareOptionSelected=" + event.getOption());
        // Clearing the flag before advancing keeps the next onResume from advancing the flow a
        // second time.
        getViewModel().setShareInProgress(false);
        getViewModel().onDeployClicked();
    }

    /**
     * Throws until onCreate has set the view model.
     */
    public final DeployShareViewModel getViewModel() {
        DeployShareViewModel vm = viewModel;
        if (vm != null) return vm;

        throw new IllegalStateException("mViewModel");
    }

    public final void setViewModel(final DeployShareViewModel vm) {
        viewModel = vm;
    }

    private final DeployShareBinding getBinding() {
        DeployShareBinding b = binding;
        Objects.requireNonNull(b);

        return b;
    }

    @Override
    public String getScreenTitle() {
        return "DEPLOY_SHARE_SCREEN";
    }

    /**
     * Returns early while a share is in progress, so repeated taps start only one share. The flag
     * is set even with no activity attached, and in that case nothing is shared or tracked.
     */
    private static final void onDeployLinkClicked(final DeployShareFragment this$0, final View v) {
        if (this$0.getViewModel().isShareInProgress()) {
            return;
        }

        this$0.getViewModel().setShareInProgress(true);

        FragmentActivity activity = this$0.getActivity();
        if (activity != null) {
            ShareHelper shareHelper = ShareHelper.instance;
            String value = this$0.getViewModel().getDeployLinkValue().getValue();
            // A link not yet mapped from the app-lock events is shared as an empty string.
            if (value == null) value = "";

            shareHelper.share(activity, value);
            this$0.trackInteraction("interacted");
        }
    }

    private static final void onDismissClicked(final DeployShareFragment this$0, final View v) {
        // Detaching the listener first turns a second tap into a no-op, so back, dismiss and
        // tracking run only once.
        this$0.getBinding().deployCloseBtn.setOnClickListener((View.OnClickListener) null);

        FragmentActivity activity = this$0.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }

        Context requireContext = this$0.requireContext();

        ShareHelper.dismiss(requireContext);
        this$0.trackInteraction("dismissed");
    }
}
