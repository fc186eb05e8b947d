/*
 * Gives typed access to the stop-scan dialog layout: a RelativeLayout root and seven children,
 * among them the cancel and OK buttons, the header image, the header row and the status text.
 * inflate builds the layout and hands it to bind, and bind can also wrap an existing view. bind
 * resolves each child in turn and throws a NullPointerException carrying the resource name of the
 * first one it cannot find, so a returned binding holds no null reference.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class DialogStopScanBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnStopScanCancel;

  @NonNull
  public final Button btnStopScanOk;

  @NonNull
  public final ImageView imageDialogHeader;

  /**
   * A nested RelativeLayout found by ID among the root's descendants, not the root itself.
   */
  @NonNull
  public final RelativeLayout malwareNotificationBackground;

  @NonNull
  public final TextView notifStatus;

  @NonNull
  public final LinearLayout popupHeader;

  @NonNull
  public final TextView popupHeaderText;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private DialogStopScanBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnStopScanCancel, @NonNull Button btnStopScanOk,
      @NonNull ImageView imageDialogHeader,
      @NonNull RelativeLayout malwareNotificationBackground, @NonNull TextView notifStatus,
      @NonNull LinearLayout popupHeader, @NonNull TextView popupHeaderText) {
    this.rootView = rootView;
    this.btnStopScanCancel = btnStopScanCancel;
    this.btnStopScanOk = btnStopScanOk;
    this.imageDialogHeader = imageDialogHeader;
    this.malwareNotificationBackground = malwareNotificationBackground;
    this.notifStatus = notifStatus;
    this.popupHeader = popupHeader;
    this.popupHeaderText = popupHeaderText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStopScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStopScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed deliberately: with true, the inflater returns the parent instead of the
    // inflated root, and bind would search the wrong hierarchy. Attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.dialog_stop_scan, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStopScanBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, break exits with id set to the missing view's ID. Lookups run in field
    // order, so the earliest absent view is the one reported.
    missingId: {
      id = R.id.btnStopScanCancel;
      Button btnStopScanCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnStopScanCancel == null) {
        break missingId;
      }

      id = R.id.btnStopScanOk;
      Button btnStopScanOk = ViewBindings.findChildViewById(rootView, id);
      if (btnStopScanOk == null) {
        break missingId;
      }

      id = R.id.image_dialog_header;
      ImageView imageDialogHeader = ViewBindings.findChildViewById(rootView, id);
      if (imageDialogHeader == null) {
        break missingId;
      }

      id = R.id.malware_notification_background;
      RelativeLayout malwareNotificationBackground = ViewBindings.findChildViewById(rootView, id);
      if (malwareNotificationBackground == null) {
        break missingId;
      }

      id = R.id.notif_status;
      TextView notifStatus = ViewBindings.findChildViewById(rootView, id);
      if (notifStatus == null) {
        break missingId;
      }

      id = R.id.popup_header;
      LinearLayout popupHeader = ViewBindings.findChildViewById(rootView, id);
      if (popupHeader == null) {
        break missingId;
      }

      id = R.id.popup_header_text;
      TextView popupHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (popupHeaderText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout.
      return new DialogStopScanBinding((RelativeLayout) rootView, btnStopScanCancel, btnStopScanOk,
          imageDialogHeader, malwareNotificationBackground, notifStatus, popupHeader,
          popupHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
