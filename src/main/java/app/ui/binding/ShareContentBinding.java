/*
 * View binding for a card layout whose root is itself the card, plus one text child. bind checks
 * that the child exists and fails at once, naming its resource, if it does not.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.google.android.material.card.MaterialCardView;
import com.ssd.android.vipre.R;

public final class ShareContentBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final TextView shareContentText;

    private ShareContentBinding(@NonNull MaterialCardView rootView,
                                @NonNull MaterialCardView card, @NonNull TextView shareContentText) {
        this.rootView = rootView;
        this.card = card;
        this.shareContentText = shareContentText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareContentBinding bind(@NonNull View rootView) {
        // The root is the card, so rootView and card are the same view; a root of any other type
        // throws ClassCastException.
        MaterialCardView card = (MaterialCardView) rootView;

        int id = R.id.share_content_text;
        TextView shareContentText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        // The message gives the missing view's full resource name.
        if (shareContentText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id))
            );
        }
        return new ShareContentBinding((MaterialCardView) rootView, card, shareContentText);
    }
}
