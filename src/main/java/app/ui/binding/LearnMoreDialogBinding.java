/*
 * Holds the six views of the increased_visibility_learn_more layout: a ConstraintLayout with an
 * allow button, a close image, three description texts and a title. inflate creates the layout and
 * hands it to bind, which requires every one of the six views and throws a NullPointerException
 * naming the first one it cannot find.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ssd.android.vipre.R;

public final class LearnMoreDialogBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView desc1;

  @NonNull
  public final TextView desc2;

  @NonNull
  public final TextView desc3;

  @NonNull
  public final TextView title;

  private LearnMoreDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button allowButton,
      @NonNull ImageView closeButton, @NonNull TextView desc1, @NonNull TextView desc2,
      @NonNull TextView desc3, @NonNull TextView title) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.closeButton = closeButton;
    this.desc1 = desc1;
    this.desc2 = desc2;
    this.desc3 = desc3;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that was passed to bind.
    return rootView;
  }

  @NonNull
  public static LearnMoreDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps the root, not the
    // parent, as what bind receives; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.increased_visibility_learn_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnMoreDialogBinding bind(@NonNull View rootView) {
    // id tracks the view currently being checked, so the exception after the block can name it;
    // for instance, a layout without desc_2 is reported as missing id/desc_2.
    int id;
    missingId: {
      id = R.id.allow;
      Button allowButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.allow);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.close_btn);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.desc_1;
      TextView desc1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.desc_1);
      if (desc1 == null) {
        break missingId;
      }

      id = R.id.desc_2;
      TextView desc2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.desc_2);
      if (desc2 == null) {
        break missingId;
      }

      id = R.id.desc_3;
      TextView desc3 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.desc_3);
      if (desc3 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root must be a ConstraintLayout or the cast
      // throws.
      return new LearnMoreDialogBinding((ConstraintLayout) rootView, allowButton, closeButton,
          desc1, desc2, desc3, title);
    }
    // Reached only through a break, with id still naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
