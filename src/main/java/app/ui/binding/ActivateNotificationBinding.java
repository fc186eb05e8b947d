/*
 * Wraps an inflated notification layout whose root is a ConstraintLayout and exposes its image
 * views, its text view and the root itself as final fields. bind is the only way to build an
 * instance. It looks up each required child by resource id, hands the results to the private
 * constructor, and throws as soon as one is absent, so every field of a returned binding is
 * non-null. The same root view object fills both rootView and ipmNewConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ssd.android.vipre.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivateNotificationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView activateNotificationViewSubscriptionExpired;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ConstraintLayout ipmNewConstraintLayout;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView productName;

    private ActivateNotificationBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull ImageView activateNotificationViewSubscriptionExpired,
                                        @NonNull ImageView closeButton,
                                        @NonNull ConstraintLayout ipmNewConstraintLayout,
                                        @NonNull ImageView logo, @NonNull TextView productName) {
        this.rootView = rootView;
        this.activateNotificationViewSubscriptionExpired = activateNotificationViewSubscriptionExpired;
        this.closeButton = closeButton;
        this.ipmNewConstraintLayout = ipmNewConstraintLayout;
        this.logo = logo;
        this.productName = productName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivateNotificationBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so after a break it names the first child that could
        // not be found. For example, if close_button is absent, the expired-subscription image has
        // already been found and the thrown message carries close_button's resource name.
        int id;
        missingId:
        {
            id = R.id.activate_notification_view_subscription_expired;
            ImageView activateNotificationViewSubscriptionExpired =
                    (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (activateNotificationViewSubscriptionExpired == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // There is no lookup here: the root itself serves as this field, so the root must be a
            // ConstraintLayout or the cast throws ClassCastException.
            ConstraintLayout ipmNewConstraintLayout = (ConstraintLayout) rootView;

            id = R.id.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.productName;
            TextView productName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (productName == null) {
                break missingId;
            }

            return new ActivateNotificationBinding((ConstraintLayout) rootView,
                    activateNotificationViewSubscriptionExpired, closeButton, ipmNewConstraintLayout,
                    logo, productName);
        }
        // Reached only through a break; the label and this local share a name, which Java allows
        // because labels have their own namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
