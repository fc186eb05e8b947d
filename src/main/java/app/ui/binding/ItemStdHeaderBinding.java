/*
 * Wraps a layout whose root is a single TextView, exposing that same view both as the root and as
 * stdTitle.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.ssd.android.vipre.R;

public final class ItemStdHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView stdTitle;

  private ItemStdHeaderBinding(@NonNull TextView rootView, @NonNull TextView stdTitle) {
    this.rootView = rootView;
    this.stdTitle = stdTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStdHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_std_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStdHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this check is what rejects a null root, since the casts below
    // would pass null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup: the root itself is the title, so a root that is not a TextView throws
    // ClassCastException.
    TextView stdTitle = (TextView) rootView;

    return new ItemStdHeaderBinding((TextView) rootView, stdTitle);
  }
}
