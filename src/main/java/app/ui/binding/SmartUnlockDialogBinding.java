/*
 * Holds the views of the smart unlock dialog under a BoundLayout root. inflate creates the layout
 * and hands its root to bind, which looks up the activate-location button, list, OK button and
 * switch by id and builds the holder. If any of them is absent, bind fails with that id's resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lantavia.security.ui.BDSwitchCompat;
import com.lantavia.security.ui.BoundLayout;
import com.ssd.android.vipre.R;

public final class SmartUnlockDialogBinding implements androidx.viewbinding.ViewBinding {
  private final BoundLayout rootView;

  public final Button activateLocationButton;

  public final ListView listView;

  public final Button okButton;

  public final BDSwitchCompat smartUnlockSwitch;

  private SmartUnlockDialogBinding(BoundLayout rootView, Button activateLocationButton,
      ListView listView, Button okButton, BDSwitchCompat smartUnlockSwitch) {
    this.rootView = rootView;
    this.activateLocationButton = activateLocationButton;
    this.listView = listView;
    this.okButton = okButton;
    this.smartUnlockSwitch = smartUnlockSwitch;
  }

  @Override
  public BoundLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated unattached and added afterwards, so parent must be non-null when
   * attachToParent is true; otherwise parent only supplies layout parameters.
   */
  public static SmartUnlockDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_unlock_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SmartUnlockDialogBinding bind(View rootView) {
    int id;
    // The labeled block is left at the first lookup that returns null, with id still set to that
    // view's id for the error message.
    missingId: {
      id = R.id.activateLocationBtn;
      Button activateLocationButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (activateLocationButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = (ListView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.okBtn;
      Button okButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.smartUnlockSwitch;
      BDSwitchCompat smartUnlockSwitch = (BDSwitchCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (smartUnlockSwitch == null) {
        break missingId;
      }

      return new SmartUnlockDialogBinding((BoundLayout) rootView, activateLocationButton, listView,
          okButton, smartUnlockSwitch);
    }
    // getResourceName gives the full resource name of the failed id, so a missing OK button, for
    // example, reports the okBtn entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
