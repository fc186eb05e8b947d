package imagebinding;

import android.widget.ImageView;

/** Binding adapters of image views. */
public final class ImageBindingAdapter {
    private ImageBindingAdapter() {
    }

    /** Shows the drawable resource; 0 clears the image. */
    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
