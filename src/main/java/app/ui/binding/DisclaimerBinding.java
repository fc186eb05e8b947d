/*
 * Gives typed access to a disclaimer layout whose root is the container itself, plus its icon and
 * title. Only bind is offered, so the caller must inflate the view first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ssd.android.vipre.R;

public final class DisclaimerBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout disclaimerConstraintLayout;

  @NonNull
  public final ImageView disclaimerIcon;

  @NonNull
  public final TextView disclaimerTitle;

  private DisclaimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout disclaimerConstraintLayout, @NonNull ImageView disclaimerIcon,
      @NonNull TextView disclaimerTitle) {
    this.rootView = rootView;
    this.disclaimerConstraintLayout = disclaimerConstraintLayout;
    this.disclaimerIcon = disclaimerIcon;
    this.disclaimerTitle = disclaimerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is cast first, so a root that is not a ConstraintLayout throws ClassCastException
   * before either child is looked up. The root fills both rootView and disclaimerConstraintLayout,
   * so the two refer to the same object. It is not looked up by id because findChildViewById
   * searches only below the root.
   */
  @NonNull
  public static DisclaimerBinding bind(@NonNull View rootView) {
    // The root view itself is the disclaimer layout
    ConstraintLayout disclaimerConstraintLayout = (ConstraintLayout) rootView;

    // id names the required view looked up last, for the error below
    int id;
    missingId: {
      id = R.id.disclaimer_icon;
      ImageView disclaimerIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.disclaimer_icon);
      if (disclaimerIcon == null) {
        break missingId;
      }

      id = R.id.disclaimer_title;
      TextView disclaimerTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.disclaimer_title);
      if (disclaimerTitle == null) {
        break missingId;
      }

      return new DisclaimerBinding((ConstraintLayout) rootView, disclaimerConstraintLayout,
          disclaimerIcon, disclaimerTitle);
    }
    // If disclaimer_icon is absent, disclaimer_title is never checked and the message names
    // disclaimer_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
