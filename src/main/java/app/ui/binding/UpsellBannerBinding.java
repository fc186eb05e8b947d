/*
 * Wraps a banner layout whose root is a FrameLayout holding a special-offer text view. inflate
 * builds the layout and passes its root to bind, which requires that text child and otherwise
 * throws a NullPointerException naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ssd.android.vipre.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("unused")
public final class UpsellBannerBinding implements ViewBinding {

    private final FrameLayout root;

    public final TextView specialOffer;

    public final FrameLayout offerBanner;

    private UpsellBannerBinding(
            FrameLayout root,
            TextView specialOffer,
            FrameLayout offerBanner
    ) {
        this.root = root;
        this.specialOffer = specialOffer;
        this.offerBanner = offerBanner;
    }

    public static UpsellBannerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The view is not attached during inflation, so bind gets the banner's own root; it is
        // added to parent afterwards only when attachToParent is true.
        var view = inflater.inflate(R.layout.upsell_banner, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static UpsellBannerBinding bind(@NonNull View view) {

        final int specialOffer = R.id.getSpecialOffer;
        var specialOffer_ = (TextView) ViewBindings.findChildViewById(view, specialOffer);
        if (specialOffer_ != null) {

            // offerBanner is the root itself, so offerBanner and getRoot return the same
            // FrameLayout.
            var offerBanner = (FrameLayout) view;

            return new UpsellBannerBinding(
                    (FrameLayout) view,
                    specialOffer_,
                    offerBanner
            );

        }
        // getResourceName gives the ID in package:type/name form for the message.
        String resName = view.getResources().getResourceName(specialOffer);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * @return The root view of this layout.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
