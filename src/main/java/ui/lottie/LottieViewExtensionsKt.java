/*
 * Loads a Lottie composition from an app asset asynchronously and applies it to a
 * LottieAnimationView. The composition is either played with a repeat count or shown at a fixed
 * progress.
 */
package ui.lottie;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

public final class LottieViewExtensionsKt {
    public static void setIllustration$default(LottieAnimationView view, String illustration, int repeatCount, int mask, Object marker) {
        // Mask bit 2 marks repeatCount as omitted; it then becomes -1, which Lottie treats as
        // infinite repeat. For example, mask 2 with repeatCount 3 repeats forever, while mask 0
        // uses 3.
        if ((mask & 2) != 0) {
            repeatCount = -1;
        }
        setIllustration(view, illustration, repeatCount);
    }

    public static final void setIllustration(LottieAnimationView $this$setIllustration, String illustration, int repeatCount) {
        LottieTask task = LottieCompositionFactory.fromAsset($this$setIllustration.getContext(), illustration);
        final LottieAnimationView lottieAnimationView = $this$setIllustration;
        final int i = repeatCount;
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                // The listener removes itself on its first result, so it runs once and the task
                // stops referencing the view.
                task.removeListener(this);
                if (result != null) {
                    // A null composition leaves the view unchanged. The composition is set before
                    // the repeat count and before play, so both apply to the new animation.
                    lottieAnimationView.setComposition(result);
                    lottieAnimationView.setRepeatCount(i);
                    lottieAnimationView.playAnimation();
                }
            }
        });
    }

    public static final void setIllustrationProgress(LottieAnimationView $this$setIllustrationProgress, String illustration, float progress) {
        LottieTask task = LottieCompositionFactory.fromAsset($this$setIllustrationProgress.getContext(), illustration);
        final LottieAnimationView lottieAnimationView = $this$setIllustrationProgress;
        final float f = progress;
        task.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                task.removeListener(this);
                if (result != null) {
                    // Progress is set after the composition so that it positions the loaded
                    // animation, which is not started.
                    lottieAnimationView.setComposition(result);
                    lottieAnimationView.setProgress(f);
                }
            }
        });
    }
}
