/*
 * Receives the result of loading a reward animation asset and plays it once on the fragment's
 * referral image view. It detaches from the task on its first result, so each callback serves one
 * load.
 */
package referral;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.ssd.android.vipre.R;

public final class ReferralImageCallback implements LottieListener<LottieComposition> {
    final LottieTask<LottieComposition> task;
    final ReferralFragment fragment;

    ReferralImageCallback(LottieTask<LottieComposition> task, ReferralFragment fragment) {
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public void onResult(LottieComposition composition) {
        // Detaching first keeps the task from holding this callback, and through it the fragment,
        // after delivery.
        this.task.removeListener(this);
        if (composition != null) {
            LottieAnimationView imageView = (LottieAnimationView) this.fragment.findView(R.id.referral_image);
            // The view may be gone by the time loading finishes, and then the result is dropped.
            if (imageView != null) {
                imageView.setComposition(composition);
                // Repeat count 0 plays the animation once, so it ends and the fragment's listener
                // advances to the next step.
                imageView.setRepeatCount(0);
                imageView.playAnimation();
            }
        }
    }
}
