package e6;

import com.ssd.android.vipre.R;

/**
 * Layouts of the shared SDK layer.
 */
public final class LayoutIds {
    /** Toast with the app icon (ToastIds.icon) next to its text (ToastIds.text). */
    public static final int customToast = R.layout.custom_toast;

    private LayoutIds() {
    }
}
