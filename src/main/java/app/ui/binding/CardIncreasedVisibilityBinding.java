/*
 * Gives typed access to the views of a card layout whose root is a CardView: two buttons, a
 * description text, a close icon and an inner ConstraintLayout. inflate creates the layout and
 * calls bind, which finds each child by id and either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class CardIncreasedVisibilityBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Button activateButton;

    @NonNull
    public final TextView cardDesc;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ConstraintLayout increasedVisibilityCardLayout;

    @NonNull
    public final Button learnMoreButton;

    /**
     * Parameter names follow the layout ids while the fields use different names: activate becomes
     * activateButton, learnMore becomes learnMoreButton, and the constraint layout parameter
     * becomes increasedVisibilityCardLayout.
     */
    private CardIncreasedVisibilityBinding(@NonNull CardView rootView, @NonNull Button activate,
            @NonNull TextView cardDesc, @NonNull ImageView closeButton,
            @NonNull ConstraintLayout increasedVisibilityCardConstraintLayout,
            @NonNull Button learnMore) {
        this.rootView = rootView;
        this.activateButton = activate;
        this.cardDesc = cardDesc;
        this.closeButton = closeButton;
        this.increasedVisibilityCardLayout = increasedVisibilityCardConstraintLayout;
        this.learnMoreButton = learnMore;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates with attach set to false so the CardView itself is returned and passed to bind;
     * parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static CardIncreasedVisibilityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_increased_visibility, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardIncreasedVisibilityBinding bind(@NonNull View rootView) {
        int id;
        // Same early-exit pattern as the other bindings: id is set before each lookup, so a break
        // leaves the failing id in place for the error below.
        missingId: {
            id = R.id.activate;
            Button activate = ViewBindings.findChildViewById(rootView, id);
            if (activate == null) {
                break missingId;
            }

            id = R.id.card_desc;
            TextView cardDesc = ViewBindings.findChildViewById(rootView, id);
            if (cardDesc == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.increased_visibility_card_constraint_layout;
            ConstraintLayout increasedVisibilityCardConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (increasedVisibilityCardConstraintLayout == null) {
                break missingId;
            }

            id = R.id.learnMore;
            Button learnMore = ViewBindings.findChildViewById(rootView, id);
            if (learnMore == null) {
                break missingId;
            }

            // The root must be a CardView for this cast to succeed.
            return new CardIncreasedVisibilityBinding((CardView) rootView, activate, cardDesc,
                    closeButton, increasedVisibilityCardConstraintLayout, learnMore);
        }
        // Resolves the failing numeric id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
