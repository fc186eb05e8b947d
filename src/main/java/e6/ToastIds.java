package e6;

import com.ssd.android.vipre.R;

/**
 * View ids inside the custom toast layout (LayoutIds.customToast).
 */
public final class ToastIds {
    public static final int icon = R.id.toast_icon;
    public static final int text = R.id.toast_text;

    private ToastIds() {
    }
}
