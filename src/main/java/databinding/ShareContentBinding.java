package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the share section shown under a result (a "share" call to action): the root and the
 * clickable share section.
 */
public class ShareContentBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View shareSection;

    protected ShareContentBinding(@NonNull View rootView, @NonNull View shareSection) {
        this.rootView = rootView;
        this.shareSection = shareSection;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
