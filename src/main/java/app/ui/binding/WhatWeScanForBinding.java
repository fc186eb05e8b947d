/*
 * Gives typed access to the views of the item_what_we_scan_for layout: a LinearLayout root holding
 * an image, a title, a subtitle and a divider view. inflate builds the tree and passes it to bind.
 * bind looks up the four children by id in order and throws a NullPointerException naming the
 * first missing one, so a returned binding always has all four fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class WhatWeScanForBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView explainImage;

  @NonNull
  public final TextView explainSubtitle;

  @NonNull
  public final TextView explainTitle;

  @NonNull
  public final View itemsDivider;

  private WhatWeScanForBinding(@NonNull LinearLayout rootView, @NonNull ImageView explainImage,
      @NonNull TextView explainSubtitle, @NonNull TextView explainTitle,
      @NonNull View itemsDivider) {
    this.root = rootView;
    this.explainImage = explainImage;
    this.explainSubtitle = explainSubtitle;
    this.explainTitle = explainTitle;
    this.itemsDivider = itemsDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WhatWeScanForBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the root but still applies parent's layout params.
    // The addView below attaches it only when requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_what_we_scan_for, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhatWeScanForBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks to one shared throw. Because id is set before each lookup, it
    // still holds the failing id when the throw runs.
    missingId: {
      id = R.id.explain_image;
      ImageView explainImage = ViewBindings.findChildViewById(rootView, id);
      if (explainImage == null) {
        break missingId;
      }

      id = R.id.explain_subtitle;
      TextView explainSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (explainSubtitle == null) {
        break missingId;
      }

      id = R.id.explain_title;
      TextView explainTitle = ViewBindings.findChildViewById(rootView, id);
      if (explainTitle == null) {
        break missingId;
      }

      // The divider is looked up as a plain View, so any view class with this id satisfies the
      // check.
      id = R.id.itemsDivider;
      View itemsDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemsDivider == null) {
        break missingId;
      }

      // Runs only when all four lookups succeed. The cast requires the layout's root to be a
      // LinearLayout.
      return new WhatWeScanForBinding((LinearLayout) rootView, explainImage, explainSubtitle,
          explainTitle, itemsDivider);
    }
    // The numeric id is turned into its resource name so the exception message identifies the view
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
