/*
 * Shows the referral screen. onCreate builds the ReferralViewModel through a shared factory and
 * sends view analytics once per fresh creation. onCreateView binds the layout, subscribes to the
 * view model and starts a looping intro animation. The view model's progress step then drives a
 * chain of reward animations: each step loads an asset through ReferralImageCallback, which plays
 * it once, and the end of that animation calls advanceProgress for the next step. UI events from
 * the view model open the info dialog, start sharing or go back, and the binding is held only
 * between onCreateView and onDestroyView.
 */
package referral;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import analytics.Analytics;

import app.ServiceLocator;

import app.ui.binding.ReferralFragmentBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.lantavia.security.NetworkInfo2;
import com.lantavia.security.referral.data.source.ReferralRepository;
import com.lantavia.security.share.ShareHelper;
import com.ssd.android.vipre.R;

import dialogs.ConfirmDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.ui2.BaseToolbarFragment;
import app.ui2.StatusBarFragment;

public final class ReferralFragment extends StatusBarFragment {
    public static final Companion Companion = new Companion();
    /**
     * Valid only while the view exists; it is cleared in onDestroyView.
     */
    private ReferralFragmentBinding binding;
    private ReferralViewModel viewModel;

    // Moves on to the next reward animation whenever one finishes.
    private final AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Each end moves progress to the next step, which loads the next reward animation, or
            // clears it after the last step.
            viewModel.advanceProgress();
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReferralViewModel.Factory.Companion companion = ReferralViewModel.Factory.Companion;
        ReferralRepository referralRepository = ServiceLocator.getReferralRepository();
        // The factory is a process-wide singleton, so the repository and manager passed here only
        // count when it is first created.
        ViewModelProvider provider = new ViewModelProvider(this, companion.getInstance(referralRepository, ServiceLocator.getECManager()));
        this.viewModel = provider.get(ReferralViewModel.class);
        Bundle arguments = getArguments();
        String source = arguments != null ? arguments.getString("source") : null;
        // Tracking runs only on a fresh creation and not on a restore from saved state, so
        // recreation does not count a second view.
        if (savedInstanceState == null) {
            // These two sources also record an interaction, and "source" is removed so later reads
            // of the arguments no longer see it; trackView below still gets it from the local
            // variable.
            if ("activated".equals(source) || "available".equals(source)) {
                this.viewModel.trackInteraction(source);
                Bundle currentArguments = getArguments();
                if (currentArguments != null) {
                    currentArguments.remove("source");
                }
            }
            // source is null when there are no arguments or no "source" key.
            this.viewModel.trackView(source);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ReferralFragmentBinding.inflate(inflater, container, false);
        // The layout binds directly to the view model's fields, and the view lifecycle owner lets
        // the binding follow its LiveData values.
        getBinding().setViewModel(this.viewModel);
        getBinding().setLifecycleOwner(getViewLifecycleOwner());
        // rewardCount is a mapped LiveData whose mapping sets all UI state and starts the
        // animation, and it runs only while observed, so this no-op observer keeps it running for
        // the view's life.
        this.viewModel.getRewardCount().observe(getViewLifecycleOwner(), new LambdaObserver(NoopIntegerConsumer.INSTANCE));
        this.viewModel.getEvents().observe(getViewLifecycleOwner(), new LambdaObserver(new Function1() {
            // Each UiEvent singleton maps to one action; any other value does nothing.
            public final void handleEvent(ReferralViewModel.UiEvent event) {
                if (event instanceof ReferralViewModel.UiEvent.ShowInfo) {
                    shView();
                } else if (event instanceof ReferralViewModel.UiEvent.Share) {
                    shareReferral();
                } else if (event instanceof ReferralViewModel.UiEvent.Close) {
                    ComponentActivity activity = getActivity();
                    if (activity != null) {
                        // Close leaves the screen as a back press would; nothing happens when the
                        // fragment has no activity.
                        activity.onBackPressed();
                    }
                }
            }

            @Override
            public Object invoke(Object value) {
                this.handleEvent((ReferralViewModel.UiEvent) value);
                return Unit.INSTANCE;
            }
        }));
        LottieAnimationView lottieAnimationView = getBinding().referralImage;
        // The intro asset loops (repeat count -1) until a reward composition replaces it; the
        // listener stays on the view, so it also hears the reward animations end.
        lottieAnimationView.setAnimation("referrals_00.json");
        lottieAnimationView.playAnimation();
        lottieAnimationView.setRepeatCount(-1);
        lottieAnimationView.addAnimatorListener(this.animationListener);
        this.viewModel.getProgressLive().observe(getViewLifecycleOwner(), new LambdaObserver(new Function1() {
            public final void handleRewardLevel(Integer level) {
                // Only steps 1 to 3 have assets, so null and any other value load nothing.
                // Example: with a reward count of 2, steps 1 and then 2 play, and the end of step
                // 2 sets null.
                if (level != null && (level == 1 || level == 2 || level == 3)) {
                    loadRewardAnimation(level);
                }
            }

            @Override
            public Object invoke(Object value) {
                this.handleRewardLevel((Integer) value);
                return Unit.INSTANCE;
            }
        }));
        View root = getBinding().getRoot();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment outlives its view, so dropping the binding releases the destroyed view
        // hierarchy.
        this.binding = null;
    }

    private final void loadRewardAnimation(int level) {
        // Example: level 2 gives "referrals_02.json".
        String fileName = "referrals_0" + level + ".json";
        // Loading is asynchronous; the callback puts the composition on the view when the task
        // delivers it.
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromAsset(requireContext(), fileName);
        task.addListener(new ReferralImageCallback(task, this));
    }

    private final void shView() {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        // Title, link and button are passed as string resource ids, while the message is passed as
        // already formatted text.
        args.putInt("title", R.string.referral_how);
        args.putString("msg", NetworkInfo2.getFormattedString(requireContext(), R.string.referral_how_info));
        args.putInt("link", R.string.referral_terms_of_contest);
        args.putInt("positive_button", R.string.button_got_it);
        dialog.setArguments(args);
        dialog.show(this.getParentFragmentManager(), null);
        // Records that the info dialog was opened.
        Analytics.trackEvent("referral", "info");
    }

    private final void shareReferral() {
        ShareHelper.share(requireActivity(), 3);
    }

    private final ReferralFragmentBinding getBinding() {
        ReferralFragmentBinding current = this.binding;
        return current;
    }

    public static final BaseToolbarFragment getFragment(Bundle args, FragmentManager fragmentManager) {
        return Companion.getFragment(args, fragmentManager);
    }

    @Override
    public String getScreenTitle() {
        // The same string that the companion looks up as a fragment tag.
        return "REFERRAL";
    }

    public static final class Companion {
        private Companion() {
        }

        public final BaseToolbarFragment getFragment(Bundle args, FragmentManager fragmentManager) {
            Fragment fragment = fragmentManager.findFragmentByTag("REFERRAL");
            // With arguments a new fragment is always returned so that it receives them; without,
            // a new one is returned only if no fragment tagged "REFERRAL" exists, otherwise null.
            if (args != null) {
                ReferralFragment referralFragment = new ReferralFragment();
                referralFragment.setArguments(args);
                return referralFragment;
            } else {
                return fragment == null ? new ReferralFragment() : null;
            }
        }
    }
}
