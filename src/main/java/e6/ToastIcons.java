package e6;

import com.ssd.android.vipre.R;

/**
 * Icons shown in the custom toast.
 */
public final class ToastIcons {
    public static final int appIcon = R.drawable.bdlogo;

    private ToastIcons() {
    }
}
