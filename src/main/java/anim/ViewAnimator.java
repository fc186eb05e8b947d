package anim;

import android.app.Activity;
import android.view.View;

/** Small view animations. */
public final class ViewAnimator {
    private ViewAnimator() {
    }

    /** Shows a hidden view, fading it in. */
    public static void reveal(View view, Activity activity) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(activity == null ? 0 : 300).start();
    }
}
