package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

/** View binding for card_share_in_footer: the share offer at the foot of the report, with share and close. */
public final class CardShareInFooterBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button shareButton;
    public final Button shareCloseButton;

    private CardShareInFooterBinding(LinearLayout rootView, Button shareButton, Button shareCloseButton) {
        this.rootView = rootView;
        this.shareButton = shareButton;
        this.shareCloseButton = shareCloseButton;
    }

    @NonNull
    public static CardShareInFooterBinding bind(@NonNull View rootView) {
        Button share = ViewBindings.findChildViewById(rootView, R.id.share_button);
        Button close = ViewBindings.findChildViewById(rootView, R.id.share_close_button);
        if (share == null || close == null) {
            int id = share == null ? R.id.share_button : R.id.share_close_button;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new CardShareInFooterBinding((LinearLayout) rootView, share, close);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
