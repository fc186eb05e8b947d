/*
 * Shows the password-manager upsell overlay, lets the user start a trial or open the password
 * manager app, and logs analytics. onCreate obtains the view model and picks tryOrGet before
 * logging "shown", since every analytics name here embeds that value. onActivityCreated updates
 * the view model's state, binds one observer per view-model stream to one view property, and wires
 * the buttons. Tapping try disables the button and, when connected, asks the view model to
 * activate the trial. No connection, or an empty-state event from the view model, shows an error
 * toast and re-enables the button.
 */
package app.upsell.pwdmanager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.ServiceLocator;
import app.common.Callback;
import livedata.EventObserver;
import app.ui.binding.PwdManagerUpsellBinding;
import app.ui2.StatusBarFragment;
import app.util.MessageFormatter;
import app.obdetix.ConsumableEvent;

import accessibility.ToastHelper;

import cards.upsell.bdapps.AppLauncher;

import com.bd.android.shared.AppLog;
import com.lantavia.security.AppConfig;
import com.lantavia.security.ec.Analytics;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PwdManagerUpsellFragment extends StatusBarFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; it is null at any other time.
     */
    private PwdManagerUpsellBinding binding;
    /**
     * Created in onCreate. Code that reaches it before then throws
     * UninitializedPropertyAccessException through the guards below.
     */
    private PwdManagerUpsellOverlayViewModel viewModel;

    /**
     * One of "try", "get_trial_activated" or "get". It is chosen once in onCreate and appended to
     * the analytics names and to the launch label in onManagerClicked.
     */
    private String tryOrGet;
    /**
     * Held in a field and attached to tryButton at the end of onActivityCreated.
     */
    private final View.OnClickListener tryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            PwdManagerUpsellFragment.onTryClicked(PwdManagerUpsellFragment.this, view);
        }
    };
    /**
     * Receives UpsellState values wrapped in ConsumableEvent from the view model and hands them to
     * onEvent.
     */
    private final EventObserver<ConsumableEvent<UpsellState>> eventObserver = new EventObserver() {
        @Override
        public final void onChanged(Object obj) {
            PwdManagerUpsellFragment.onEvent(PwdManagerUpsellFragment.this, (ConsumableEvent) obj);
        }
    };

    /**
     * Scrolls the scroll view to the y value of its own bottom edge. It is posted from
     * onActivityCreated so it runs after the current layout.
     */
    private static final void scrollToEnd(PwdManagerUpsellFragment this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getBinding().scrollView.scrollTo(0, this$0.getBinding().scrollView.getBottom());
    }

    /**
     * The event name is "upsell_carousel_overlay_pwd_manager_" plus tryOrGet, for example
     * "upsell_carousel_overlay_pwd_manager_try". The source comes from the "source" argument or
     * defaults to "upsell_carousel". A call made before onCreate sets tryOrGet would have
     * stringPlus append "null".
     */
    private final void trackEvent(String str) {
        boolean containsKey;
        String source;
        Bundle arguments = getArguments();
        if (arguments == null) {
            containsKey = false;
        } else {
            containsKey = arguments.containsKey("source");
        }
        if (containsKey) {
            Bundle arguments2 = getArguments();
            Intrinsics.checkNotNull(arguments2);
            String string = arguments2.getString("source");
            Intrinsics.checkNotNull(string);
            source = string;
        } else {
            source = "upsell_carousel";
        }
        Analytics.getInstance().trackEvent(Intrinsics.stringPlus("upsell_carousel_overlay_pwd_manager_", this.tryOrGet), source, str);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept when neither check below is true.
        String str = "get";
        super.onCreate(savedInstanceState);
        this.viewModel = (PwdManagerUpsellOverlayViewModel) new ViewModelProvider(this).get(PwdManagerUpsellOverlayViewModel.class);
        // Trial eligibility is checked first, so an eligible user gets "try" even if the
        // subscription check would also pass.
        Boolean canBePwdManagerTrialApplied = ServiceLocator.getSettingsManager().canBePwdManagerTrialApplied();
        Intrinsics.checkNotNullExpressionValue(canBePwdManagerTrialApplied, "getSettingsManager().canBePwdManagerTrialApplied()");
        if (canBePwdManagerTrialApplied.booleanValue()) {
            str = "try";
        } else {
            // For example, a user who cannot get a trial but already holds a trial or valid
            // subscription gets "get_trial_activated"; with neither, tryOrGet stays "get".
            Boolean hasTrialOrValidSubscription = ServiceLocator.getSettingsManager().hasTrialOrValidSubscription();
            Intrinsics.checkNotNullExpressionValue(hasTrialOrValidSubscription, "getSettingsManager().has\u2026liedOrValidSubscription()");
            if (hasTrialOrValidSubscription.booleanValue()) {
                str = "get_trial_activated";
            }
        }
        this.tryOrGet = str;
        // Logged only after tryOrGet is assigned, because trackEvent builds the event name from
        // it.
        trackEvent("shown");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = PwdManagerUpsellBinding.inflate(inflater, container, false);
        CoordinatorLayout root = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public String getScreenTitle() {
        return "PWD_MANAGER_UPSELL_OVERLAY";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tryOrGet-based event name as "shown", so both events share one name.
        trackEvent("dismissed");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment holds no views after they are destroyed.
        this.binding = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel = this.viewModel;
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel2 = null;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // is never reached. The same guard repeats before each view-model use below.
        if (pwdManagerUpsellOverlayViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel = null;
        }
        pwdManagerUpsellOverlayViewModel.updateOverlayState();
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel3 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel3 = null;
        }
        // Every observer here is tied to getViewLifecycleOwner, so it belongs to the current view,
        // and a recreated view registers a fresh set in this method.
        pwdManagerUpsellOverlayViewModel3.getEvents().observe(getViewLifecycleOwner(), this.eventObserver);
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel4 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel4 = null;
        }
        // Each local updater extends Lambda with arity 1 and implements Callback. Its invoke casts
        // the value to Integer, applies it to one view and returns Unit, and FunctionObserver
        // adapts it for the observe call.
        final class TitleUpdater extends Lambda implements Callback {
            TitleUpdater() {
                super(1);
            }

            /**
             * Treats the value as a string resource id, fills its company_name argument through
             * MessageFormatter, then sets the title. A null id makes checkNotNullExpressionValue
             * throw.
             */
            public final void update(Integer res) {
                TextView textView = PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).titleView;
                Context requireContext = PwdManagerUpsellFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(res, "resId");
                CharSequence build = MessageFormatter.create(requireContext, res.intValue()).arg("company_name", PwdManagerUpsellFragment.this.getString(com.ssd.android.vipre.R.string.company_name)).build();
                textView.setText(build.toString());
            }

            @Override
            public Object invoke(Object p1) {
                update((Integer) p1);
                return Unit.INSTANCE;
            }
        }
        pwdManagerUpsellOverlayViewModel4.getTitleTry().observe(getViewLifecycleOwner(), new FunctionObserver(new TitleUpdater()));
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel5 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel5 = null;
        }
        final class TrialDescriptionUpdater extends Lambda implements Callback {
            TrialDescriptionUpdater() {
                super(1);
            }

            /**
             * Sets trialDescription to the plain string for the resource id, with no arguments
             * filled.
             */
            public final void update(Integer res) {
                TextView textView = PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).trialDescription;
                Fragment fragment = PwdManagerUpsellFragment.this;
                Intrinsics.checkNotNullExpressionValue(res, "resId");
                textView.setText(fragment.getString(res.intValue()));
            }

            @Override
            public Object invoke(Object p1) {
                update((Integer) p1);
                return Unit.INSTANCE;
            }
        }
        pwdManagerUpsellOverlayViewModel5.getTrialDescription().observe(getViewLifecycleOwner(), new FunctionObserver(new TrialDescriptionUpdater()));
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel6 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel6 = null;
        }
        final class TryButtonVisibilityUpdater extends Lambda implements Callback {
            TryButtonVisibilityUpdater() {
                super(1);
            }

            /**
             * The value goes straight to setVisibility, so it is expected to be one of the View
             * visibility constants.
             */
            public final void update(Integer visibility) {
                View view = PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).tryButton;
                Intrinsics.checkNotNullExpressionValue(visibility, "visibility");
                view.setVisibility(visibility.intValue());
            }

            @Override
            public Object invoke(Object p1) {
                update((Integer) p1);
                return Unit.INSTANCE;
            }
        }
        // The view model's progress-visibility stream drives tryButton's visibility.
        pwdManagerUpsellOverlayViewModel6.getProgressVisibility().observe(getViewLifecycleOwner(), new FunctionObserver(new TryButtonVisibilityUpdater()));
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel7 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel7 = null;
        }
        final class TryButtonTextUpdater extends Lambda implements Callback {
            TryButtonTextUpdater() {
                super(1);
            }

            /**
             * An id of 0 clears the button text, and any other id sets its string. A null id takes
             * the first branch and is then rejected by the null check there.
             */
            public final void update(Integer textRes) {
                if (textRes == null || textRes.intValue() != 0) {
                    TextView textView = PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).tryButton;
                    Fragment fragment = PwdManagerUpsellFragment.this;
                    Intrinsics.checkNotNullExpressionValue(textRes, "resId");
                    textView.setText(fragment.getString(textRes.intValue()));
                    return;
                }
                PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).tryButton.setText("");
            }

            @Override
            public Object invoke(Object p1) {
                update((Integer) p1);
                return Unit.INSTANCE;
            }
        }
        pwdManagerUpsellOverlayViewModel7.getActivateTrialText().observe(getViewLifecycleOwner(), new FunctionObserver(new TryButtonTextUpdater()));
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel8 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel8 = null;
        }
        final class TrialDescriptionVisibilityUpdater extends Lambda implements Callback {
            TrialDescriptionVisibilityUpdater() {
                super(1);
            }

            public final void update(Integer visibility) {
                View view = PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).trialDescription;
                Intrinsics.checkNotNullExpressionValue(visibility, "visibility");
                view.setVisibility(visibility.intValue());
            }

            @Override
            public Object invoke(Object p1) {
                update((Integer) p1);
                return Unit.INSTANCE;
            }
        }
        // The try-visibility stream controls trialDescription, not tryButton.
        pwdManagerUpsellOverlayViewModel8.getTryVisibility().observe(getViewLifecycleOwner(), new FunctionObserver(new TrialDescriptionVisibilityUpdater()));
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel9 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel9 = null;
        }
        final class GetButtonVisibilityUpdater extends Lambda implements Callback {
            GetButtonVisibilityUpdater() {
                super(1);
            }

            public final void update(Integer visibility) {
                View view = PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).getButton;
                Intrinsics.checkNotNullExpressionValue(visibility, "visibility");
                view.setVisibility(visibility.intValue());
            }

            @Override
            public Object invoke(Object p1) {
                update((Integer) p1);
                return Unit.INSTANCE;
            }
        }
        // The get-visibility stream controls getButton.
        pwdManagerUpsellOverlayViewModel9.getGetVisibility().observe(getViewLifecycleOwner(), new FunctionObserver(new GetButtonVisibilityUpdater()));
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel10 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            pwdManagerUpsellOverlayViewModel10 = null;
        }
        final class TrialActiveVisibilityUpdater extends Lambda implements Callback {
            TrialActiveVisibilityUpdater() {
                super(1);
            }

            public final void update(Integer visibility) {
                View view = PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).trialActiveView;
                Intrinsics.checkNotNullExpressionValue(visibility, "visibility");
                view.setVisibility(visibility.intValue());
            }

            @Override
            public Object invoke(Object p1) {
                update((Integer) p1);
                return Unit.INSTANCE;
            }
        }
        // The trial-active stream controls trialActiveView.
        pwdManagerUpsellOverlayViewModel10.getTrialActiveVisibility().observe(getViewLifecycleOwner(), new FunctionObserver(new TrialActiveVisibilityUpdater()));
        PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel11 = this.viewModel;
        if (pwdManagerUpsellOverlayViewModel11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            pwdManagerUpsellOverlayViewModel2 = pwdManagerUpsellOverlayViewModel11;
        }
        final class ManagerButtonVisibilityUpdater extends Lambda implements Callback {
            ManagerButtonVisibilityUpdater() {
                super(1);
            }

            public final void update(Integer visibility) {
                ImageView imageView = PwdManagerUpsellFragment.bindingOf(PwdManagerUpsellFragment.this).managerButton;
                Intrinsics.checkNotNullExpressionValue(visibility, "visibility");
                imageView.setVisibility(visibility.intValue());
            }

            @Override
            public Object invoke(Object p1) {
                update((Integer) p1);
                return Unit.INSTANCE;
            }
        }
        // The description-visibility stream controls managerButton's visibility.
        pwdManagerUpsellOverlayViewModel2.getDescriptionVisibility().observe(getViewLifecycleOwner(), new FunctionObserver(new ManagerButtonVisibilityUpdater()));
        getBinding().closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PwdManagerUpsellFragment.onCloseClicked(PwdManagerUpsellFragment.this, view);
            }
        });
        getBinding().managerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PwdManagerUpsellFragment.onManagerClicked(PwdManagerUpsellFragment.this, view);
            }
        });
        getBinding().scrollView.post(new Runnable() {
            @Override
            public final void run() {
                PwdManagerUpsellFragment.scrollToEnd(PwdManagerUpsellFragment.this);
            }
        });
        getBinding().tryButton.setOnClickListener(this.tryClickListener);
    }

    /**
     * An event already marked handled is dropped; otherwise consume() yields the state. Only
     * UpsellStateEmpty, matched by equality with its single instance, leads to showError. Any
     * other state, or a null result, does nothing here.
     */
    private static final void onEvent(PwdManagerUpsellFragment this$0, ConsumableEvent consumableEvent) {
        UpsellState upsellState;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(consumableEvent, "event");
        if (consumableEvent.isHandled()) {
            consumableEvent = null;
        }
        if (consumableEvent == null || (upsellState = (UpsellState) consumableEvent.consume()) == null) {
            return;
        }
        if (Intrinsics.areEqual(upsellState, UpsellState.UpsellStateEmpty.INSTANCE)) {
            this$0.showError();
        }
    }

    /**
     * Removes its own listener first, so further taps during dismissal cannot call onBackPressed
     * again. Nothing else happens when getActivity returns null.
     */
    private static final void onCloseClicked(PwdManagerUpsellFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getBinding().closeButton.setOnClickListener(null);
        ComponentActivity activity = this$0.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Launches the app named by AppConfig.passwordManagerPackageName with the label
     * "upsell_carousel_overlay_" plus tryOrGet, for example "upsell_carousel_overlay_get".
     */
    private static final void onManagerClicked(PwdManagerUpsellFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context requireContext = this$0.requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        String PASSWORD_MANAGER_PACKAGE_NAME = AppConfig.passwordManagerPackageName;
        Intrinsics.checkNotNullExpressionValue(PASSWORD_MANAGER_PACKAGE_NAME, "PASSWORD_MANAGER_PACKAGE_NAME");
        AppLauncher.launchApp(requireContext, PASSWORD_MANAGER_PACKAGE_NAME, Intrinsics.stringPlus("upsell_carousel_overlay_", this$0.tryOrGet));
    }

    /**
     * Disables tryButton at once, so repeated taps cannot start several activations. Offline,
     * showError re-enables it. When connected, the button stays disabled until an UpsellStateEmpty
     * event reaches showError, which is the only shown path that enables it again.
     */
    private static final void onTryClicked(PwdManagerUpsellFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getBinding().tryButton.setEnabled(false);
        boolean isConnected = AppLog.isConnected(this$0.requireContext());
        if (isConnected) {
            PwdManagerUpsellOverlayViewModel pwdManagerUpsellOverlayViewModel = this$0.viewModel;
            if (pwdManagerUpsellOverlayViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                pwdManagerUpsellOverlayViewModel = null;
            }
            pwdManagerUpsellOverlayViewModel.tryToActivateTrial();
            // Records the attempt with fixed names through trackAction, apart from the
            // tryOrGet-based names that trackEvent uses.
            Analytics.getInstance().trackAction("upsell_carousel", "upsell_carousel_overlay_pwd_manager_try_activate", "upsell_carousel_overlay");
            return;
        }
        this$0.showError();
    }

    /**
     * Shows a toast, re-enables tryButton and logs "error" under the tryOrGet-based name. Both the
     * offline path and the empty-state event share it.
     */
    private final void showError() {
        showTrialError();
        getBinding().tryButton.setEnabled(true);
        trackEvent("error");
    }

    private final void showTrialError() {
        Context requireContext = requireContext();
        ToastHelper.showToast(requireContext, getString(com.ssd.android.vipre.R.string.upsell_bd_app_free_trial_error), false, false);
    }

    /**
     * Static accessor that the local updater classes in onActivityCreated use to reach the
     * binding. It follows the same null rule as getBinding.
     */
    public static final PwdManagerUpsellBinding bindingOf(PwdManagerUpsellFragment fragment) {
        return fragment.getBinding();
    }

    /**
     * Throws NullPointerException through checkNotNull when called outside the onCreateView to
     * onDestroyView window.
     */
    private final PwdManagerUpsellBinding getBinding() {
        PwdManagerUpsellBinding pwdManagerUpsellBinding = this.binding;
        Intrinsics.checkNotNull(pwdManagerUpsellBinding);
        return pwdManagerUpsellBinding;
    }
}
