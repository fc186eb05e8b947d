/*
 * Wraps a layout whose root is itself a MaterialCardView holding one text view; bind requires
 * share_content_text and throws a NullPointerException naming it when it is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.ssd.android.vipre.R;

public final class ShareContentBinding3 implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView shareContentText;

  private ShareContentBinding3(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull TextView shareContentText) {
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
  public static ShareContentBinding3 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as the card, so card and getRoot() return the same object; a root of
      // another type fails this cast before any lookup.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.share_content_text;
      TextView shareContentText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.share_content_text);
      if (shareContentText == null) {
        break missingId;
      }

      // There is only one required child, so the id kept for the error message is always
      // share_content_text.
      return new ShareContentBinding3((MaterialCardView) rootView, card, shareContentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
