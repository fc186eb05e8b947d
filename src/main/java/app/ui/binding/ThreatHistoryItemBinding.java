/*
 * Holds typed references to the views of one threat history row, whose root is a RelativeLayout.
 * inflate creates the row and passes it to bind. bind resolves seven required children by ID and
 * builds the binding through the private constructor. A missing child stops bind with an exception
 * that names its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class ThreatHistoryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView historyThreatArrow;

  @NonNull
  public final ImageView historyThreatImage;

  @NonNull
  public final TextView historyThreatName;

  @NonNull
  public final TextView historyThreatType;

  /**
   * itemLayout is found by ID among the root's descendants, so it is a separate view from the root
   * even though both are RelativeLayout.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final View itemsDivider;

  @NonNull
  public final LinearLayout textLayout;

  private ThreatHistoryItemBinding(@NonNull RelativeLayout root,
      @NonNull ImageView historyThreatArrow, @NonNull ImageView historyThreatImage,
      @NonNull TextView historyThreatName, @NonNull TextView historyThreatType,
      @NonNull RelativeLayout itemLayout, @NonNull View itemsDivider,
      @NonNull LinearLayout textLayout) {
    this.root = root;
    this.historyThreatArrow = historyThreatArrow;
    this.historyThreatImage = historyThreatImage;
    this.historyThreatName = historyThreatName;
    this.historyThreatType = historyThreatType;
    this.itemLayout = itemLayout;
    this.itemsDivider = itemsDivider;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ThreatHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against parent so it gets parent's layout params, but it is added only
    // when attachToParent is true. That case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_threat_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreatHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. id then holds that view's ID for the message after the
    // block.
    missingId: {
      id = R.id.history_threat_arrow;
      ImageView historyThreatArrow = ViewBindings.findChildViewById(rootView, id);
      if (historyThreatArrow == null) {
        break missingId;
      }

      id = R.id.history_threat_image;
      ImageView historyThreatImage = ViewBindings.findChildViewById(rootView, id);
      if (historyThreatImage == null) {
        break missingId;
      }

      id = R.id.history_threat_name;
      TextView historyThreatName = ViewBindings.findChildViewById(rootView, id);
      if (historyThreatName == null) {
        break missingId;
      }

      id = R.id.history_threat_type;
      TextView historyThreatType = ViewBindings.findChildViewById(rootView, id);
      if (historyThreatType == null) {
        break missingId;
      }

      id = R.id.item_layout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.itemsDivider;
      View itemsDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemsDivider == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout, or ClassCastException is
      // thrown here.
      return new ThreatHistoryItemBinding((RelativeLayout) rootView, historyThreatArrow, historyThreatImage, historyThreatName, historyThreatType, itemLayout, itemsDivider, textLayout);
    }
    // Reached only after a break, so id is always the ID of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
