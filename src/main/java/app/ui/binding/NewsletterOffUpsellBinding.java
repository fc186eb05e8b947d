/*
 * Gives typed access to an upsell layout on a FrameLayout root: a title, a description, an image,
 * a close image and an action button. inflate builds the layout detached, optionally adds it to
 * the parent, then hands the root to bind. bind resolves five ids in a fixed order and throws
 * NullPointerException naming the first one missing, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class NewsletterOffUpsellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button newsletterOffUpsellButton;

  /**
   * The close control is an ImageView, so its click handling is attached as on any view, not
   * through Button.
   */
  @NonNull
  public final ImageView newsletterOffUpsellCloseButton;

  @NonNull
  public final TextView newsletterOffUpsellDescription;

  @NonNull
  public final ImageView newsletterOffUpsellImage;

  @NonNull
  public final TextView newsletterOffUpsellTitle;

  /**
   * Private so instances come only from bind, after every lookup has succeeded.
   */
  private NewsletterOffUpsellBinding(@NonNull FrameLayout rootView,
      @NonNull Button newsletterOffUpsellButton, @NonNull ImageView newsletterOffUpsellCloseButton,
      @NonNull TextView newsletterOffUpsellDescription, @NonNull ImageView newsletterOffUpsellImage,
      @NonNull TextView newsletterOffUpsellTitle) {
    this.rootView = rootView;
    this.newsletterOffUpsellButton = newsletterOffUpsellButton;
    this.newsletterOffUpsellCloseButton = newsletterOffUpsellCloseButton;
    this.newsletterOffUpsellDescription = newsletterOffUpsellDescription;
    this.newsletterOffUpsellImage = newsletterOffUpsellImage;
    this.newsletterOffUpsellTitle = newsletterOffUpsellTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsletterOffUpsellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false uses parent only for the root's layout params; with
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_newsletter_off_upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsletterOffUpsellBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // break leaves the block before the return, with id holding the lookup that failed; with
    // several views missing, the button is named first.
    missingId: {
      id = R.id.newsletter_off_upsell_button;
      Button newsletterOffUpsellButton = ViewBindings.findChildViewById(rootView, id);
      if (newsletterOffUpsellButton == null) {
        break missingId;
      }

      id = R.id.newsletter_off_upsell_close_button;
      ImageView newsletterOffUpsellCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (newsletterOffUpsellCloseButton == null) {
        break missingId;
      }

      id = R.id.newsletter_off_upsell_description;
      TextView newsletterOffUpsellDescription = ViewBindings.findChildViewById(rootView, id);
      if (newsletterOffUpsellDescription == null) {
        break missingId;
      }

      id = R.id.newsletter_off_upsell_image;
      ImageView newsletterOffUpsellImage = ViewBindings.findChildViewById(rootView, id);
      if (newsletterOffUpsellImage == null) {
        break missingId;
      }

      id = R.id.newsletter_off_upsell_title;
      TextView newsletterOffUpsellTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsletterOffUpsellTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new NewsletterOffUpsellBinding((FrameLayout) rootView, newsletterOffUpsellButton,
          newsletterOffUpsellCloseButton, newsletterOffUpsellDescription, newsletterOffUpsellImage,
          newsletterOffUpsellTitle);
    }
    // getResourceName gives the full package:id/name form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
