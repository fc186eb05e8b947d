/*
 * Binds an offer layout whose root is a LinearLayout, holding two call-to-action buttons and two
 * text views. bind resolves the four children in order. It either returns a binding with every
 * field set or throws a NullPointerException naming the first child it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ssd.android.vipre.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OfferBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button monthlyCta;

    @NonNull
    public final TextView offerDetails;

    @NonNull
    public final TextView offerOldPrice;

    @NonNull
    public final Button yearlyCta;

    private OfferBinding(@NonNull LinearLayout rootView, @NonNull Button monthlyCta,
                         @NonNull TextView offerDetails, @NonNull TextView offerOldPrice,
                         @NonNull Button yearlyCta) {
        this.rootView = rootView;
        this.monthlyCta = monthlyCta;
        this.offerDetails = offerDetails;
        this.offerOldPrice = offerOldPrice;
        this.yearlyCta = yearlyCta;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OfferBinding bind(@NonNull View rootView) {
        // id keeps the last id attempted. For example, if offer_details is absent, monthly_cta was
        // already found, the message carries offer_details's resource name, and the later lookups
        // never run.
        int id;
        missingId:
        {
            id = R.id.monthly_cta;
            Button monthlyCta = (Button) ViewBindings.findChildViewById(rootView, id);
            if (monthlyCta == null) {
                break missingId;
            }

            id = R.id.offer_details;
            TextView offerDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (offerDetails == null) {
                break missingId;
            }

            id = R.id.offer_old_price;
            TextView offerOldPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (offerOldPrice == null) {
                break missingId;
            }

            id = R.id.yearly_cta;
            Button yearlyCta = (Button) ViewBindings.findChildViewById(rootView, id);
            if (yearlyCta == null) {
                break missingId;
            }

            // The cast requires the root passed to bind to be a LinearLayout; otherwise
            // ClassCastException is thrown after all four children were found.
            return new OfferBinding((LinearLayout) rootView, monthlyCta, offerDetails, offerOldPrice,
                    yearlyCta);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
