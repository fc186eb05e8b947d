package uiutils;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

public final class UiUtils {
    private UiUtils() {
    }

    /** Tints the image with a colour resource; 0 removes the tint. */
    public static void setTint(ImageView view, int colorRes) {
        ImageViewCompat.setImageTintList(view, colorRes == 0 ? null
                : ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }
}
