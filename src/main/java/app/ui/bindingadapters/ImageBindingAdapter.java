package app.ui.bindingadapters;

import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;

import androidx.core.content.ContextCompat;

/**
 * Binding adapters for icons given as resource ids: a raw resource is a Lottie animation, which
 * plays in a loop; any other id is a drawable; 0 clears the icon.
 */
public final class ImageBindingAdapter {
    private ImageBindingAdapter() {
    }

    public static void setAnimationRes(LottieAnimationView view, int res) {
        if (res == 0) {
            view.cancelAnimation();
            view.setImageDrawable(null);
        } else if (isAnimation(view, res)) {
            view.setAnimation(res);
            view.setRepeatCount(LottieDrawable.INFINITE);
            view.playAnimation();
        } else {
            view.cancelAnimation();
            view.setImageResource(res);
        }
    }

    /** Puts the icon at the start of the text. */
    public static void setDrawableRes(TextView view, int res) {
        if (res == 0) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else if (isAnimation(view, res)) {
            LottieResult<com.airbnb.lottie.LottieComposition> result =
                    LottieCompositionFactory.fromRawResSync(view.getContext(), res);
            LottieDrawable drawable = new LottieDrawable();
            if (result.getValue() != null) {
                drawable.setComposition(result.getValue());
                drawable.setRepeatCount(LottieDrawable.INFINITE);
                drawable.playAnimation();
            }
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(view.getContext(), res), null, null, null);
        }
    }

    private static boolean isAnimation(android.view.View view, int res) {
        return "raw".equals(view.getResources().getResourceTypeName(res));
    }
}
