package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the central promo banner included in the account info screen (central_promo_banner_big).
 */
public final class CentralPromoBannerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private CentralPromoBannerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CentralPromoBannerBinding bind(@NonNull View rootView) {
        return new CentralPromoBannerBinding(rootView);
    }
}
