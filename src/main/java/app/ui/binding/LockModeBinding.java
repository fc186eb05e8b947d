/*
 * Holds a lock-mode row: bind finds the description text, checkbox and title under a
 * RelativeLayout root and keeps them together with that root, which getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.ssd.android.vipre.R;

public final class LockModeBinding implements androidx.viewbinding.ViewBinding {
  private final RelativeLayout rootView;

  public final TextView description;

  public final MaterialCheckBox lockModeCheckBox;

  public final TextView lockModeTitle;

  private LockModeBinding(RelativeLayout rootView, TextView description,
      MaterialCheckBox lockModeCheckBox, TextView lockModeTitle) {
    this.rootView = rootView;
    this.description = description;
    this.lockModeCheckBox = lockModeCheckBox;
    this.lockModeTitle = lockModeTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order below and stop at the first missing view; the RelativeLayout cast
   * throws ClassCastException if the root is some other type.
   */
  public static LockModeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.descriptionTV;
      TextView description = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.radioButtonLockMode;
      MaterialCheckBox lockModeCheckBox = (MaterialCheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (lockModeCheckBox == null) {
        break missingId;
      }

      id = R.id.titleLockMode;
      TextView lockModeTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (lockModeTitle == null) {
        break missingId;
      }

      return new LockModeBinding((RelativeLayout) rootView, description, lockModeCheckBox,
          lockModeTitle);
    }
    // id still holds the id that failed, so a missing checkbox, for example, names
    // radioButtonLockMode in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
