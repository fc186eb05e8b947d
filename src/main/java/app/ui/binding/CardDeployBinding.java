/*
 * Gives typed access to the views of the card_deploy layout. inflate builds the view tree and
 * passes it to bind, which finds each required child by its id. It fills final fields with two
 * text views, two buttons and a progress bar. bind checks the children in a fixed order and throws
 * on the first one it cannot find, so a binding object exists only when all five are present.
 * getRoot returns the CardView at the top of the layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class CardDeployBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final TextView cardDeployDesc;

  @NonNull
  public final TextView cardDeployLink;

  @NonNull
  public final Button negativeBtn;

  @NonNull
  public final Button positiveBtn;

  @NonNull
  public final ProgressBar progress;

  private CardDeployBinding(@NonNull CardView rootView, @NonNull TextView cardDeployDesc,
      @NonNull TextView cardDeployLink, @NonNull Button negativeBtn, @NonNull Button positiveBtn,
      @NonNull ProgressBar progress) {
    this.root = rootView;
    this.cardDeployDesc = cardDeployDesc;
    this.cardDeployLink = cardDeployLink;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static CardDeployBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so the root takes its layout params from parent without being added
    // to it. The addView below does the adding only when asked, and that path needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.card_deploy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardDeployBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup break out to one shared throw. id is set before
    // each lookup, so after a break it holds the id that failed, and the views after it are never
    // checked.
    missingId: {
      id = R.id.card_deploy_desc;
      TextView cardDeployDesc = ViewBindings.findChildViewById(rootView, id);
      if (cardDeployDesc == null) {
        break missingId;
      }

      id = R.id.card_deploy_link;
      TextView cardDeployLink = ViewBindings.findChildViewById(rootView, id);
      if (cardDeployLink == null) {
        break missingId;
      }

      id = R.id.negativeBtn;
      Button negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.positiveBtn;
      Button positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // This line runs only when all five lookups return non-null. The cast requires the layout's
      // root to be a CardView; any other root type fails here with a ClassCastException.
      return new CardDeployBinding((CardView) rootView, cardDeployDesc, cardDeployLink, negativeBtn,
          positiveBtn, progress);
    }
    // getResourceName turns the numeric id into its full resource name so the message names the
    // missing view. This path always ends in a throw: the caller gets either a complete binding or
    // a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
