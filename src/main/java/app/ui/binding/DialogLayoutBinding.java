/*
 * Holds direct references to a dialog layout's views under a LinearLayout root: a title, content
 * text, a scroll container, a text frame, two images and positive and negative buttons. bind looks
 * up each child by id once and builds the holder; if a view is missing, it fails with the resource
 * name of the first one not found. getRoot returns the root for the caller to show.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class DialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView activateDlg;

  @NonNull
  public final Button btnNegative;

  @NonNull
  public final Button btnPositive;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final ScrollView helpContentContainer;

  @NonNull
  public final FrameLayout idContainerText;

  @NonNull
  public final ImageView issueDlg;

  private DialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView activateDlg,
      @NonNull Button btnNegative, @NonNull Button btnPositive, @NonNull TextView contentText,
      @NonNull TextView dialogTitle, @NonNull ScrollView helpContentContainer,
      @NonNull FrameLayout idContainerText, @NonNull ImageView issueDlg) {
    this.rootView = rootView;
    this.activateDlg = activateDlg;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.contentText = contentText;
    this.dialogTitle = dialogTitle;
    this.helpContentContainer = helpContentContainer;
    this.idContainerText = idContainerText;
    this.issueDlg = issueDlg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and any failure breaks out of this labeled block with id still
    // holding the missing view's id. Only the first missing view is reported.
    missingId: {
      id = R.id.activateDlg;
      ImageView activateDlg = ViewBindings.findChildViewById(rootView, id);
      if (activateDlg == null) {
        break missingId;
      }

      id = R.id.btnNegative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.help_content_container;
      ScrollView helpContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (helpContentContainer == null) {
        break missingId;
      }

      id = R.id.id_container_text;
      FrameLayout idContainerText = ViewBindings.findChildViewById(rootView, id);
      if (idContainerText == null) {
        break missingId;
      }

      id = R.id.issueDlg;
      ImageView issueDlg = ViewBindings.findChildViewById(rootView, id);
      if (issueDlg == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout; any other type fails this cast with
      // ClassCastException.
      return new DialogLayoutBinding((LinearLayout) rootView, activateDlg, btnNegative, btnPositive,
          contentText, dialogTitle, helpContentContainer, idContainerText, issueDlg);
    }
    // Reached only through a break. The numeric id is turned into its full resource name for the
    // message, and a NullPointerException is thrown instead of returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
