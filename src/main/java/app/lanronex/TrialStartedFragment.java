/*
 * Shows a trial-started screen with a looping Lottie animation and two buttons, and reports each
 * step to Analytics as shown, dismissed or interacted. The view binding exists only between
 * onCreateView and onDestroyView; getBinding throws outside that window, which is why the click
 * listeners are set in onActivityCreated, after the view exists. Dismissing goes back and then
 * shows the share launcher, while activating navigates to the share deployment screen with source
 * trial_started.
 */
package app.lanronex;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import app.ui.binding.TsTrialStartedBinding;
import app.ui2.StatusBarFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.lantavia.security.ec.Analytics;
import com.lantavia.security.material.ScreensRepository;
import com.lantavia.security.share.ShareLauncher;

import kotlin.jvm.internal.Intrinsics;

public final class TrialStartedFragment extends StatusBarFragment {
    private TsTrialStartedBinding binding;

    @Override
    public String getScreenTitle() {
        return "TS_TRIAL_STARTED";
    }

    private static final void onDismissClicked(TrialStartedFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.trackEvent("dismissed");
        ComponentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }

        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");

        ShareLauncher.show(context);


    }

    private static final void onActivateClicked(TrialStartedFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.trackEvent("interacted");
        final Bundle bundle = new Bundle();
        bundle.putString("source", "trial_started");

        // The bundle uses the same source key name that trackEvent reads from this fragment's own
        // arguments.
        ScreensRepository.Companion.getInstance().navigateTo("DEPLOY_SHARE_SCREEN",  bundle);
    }

    /**
     * element falls back to "trial_started" and source to "dashboard" when the bundle from getArguments() is
     * null or lacks that key.
     */
    private final void trackEvent(String action) {
        Analytics analytics = Analytics.getInstance();
        BaseBundle arguments = getArguments();
        String element;
        // Example: arguments holding only element=promo give track("promo", "dashboard", action);
        // a null bundle gives track("trial_started", "dashboard", action).
        if (arguments == null || (element = arguments.getString("element")) == null) {
            element = "trial_started";
        }
        BaseBundle sourceArguments = getArguments();
        String source;
        if (sourceArguments == null || (source = sourceArguments.getString("source")) == null) {
            source = "dashboard";
        }
        analytics.track(element, source, action);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final  TrialStartedFragment fragment = this;
        getBinding().startTsCloseBtn.setOnClickListener(v -> onDismissClicked(fragment, v));
        getBinding().installNow.setOnClickListener(v -> onActivateClicked(fragment, v));
        LottieAnimationView animation = getBinding().tsTrialIll;
        animation.setAnimation("ts_trial.json");
        animation.playAnimation();
        // INFINITE (-1) keeps the animation looping, and it applies to the playback started just
        // above.
        animation.setRepeatCount(ValueAnimator.INFINITE);

        // Clears the button's transformation method so its label is shown exactly as in the
        // resources, without a theme's all-caps transformation.
        getBinding().installNow.setTransformationMethod(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking in onCreate sends shown once per fragment creation, not each time the view is
        // rebuilt.
        trackEvent("shown");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        this.binding = TsTrialStartedBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the old view hierarchy be collected while the fragment itself
        // is kept.
        this.binding = null;
    }

    private final TsTrialStartedBinding getBinding() {
        TsTrialStartedBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

}
