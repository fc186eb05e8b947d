/*
 * Wraps the behavioral detection alert layout so callers get typed references to its thirteen
 * child views and its ConstraintLayout root instead of looking each one up. Callers either use
 * inflate, which inflates the layout and forwards to bind, or call bind on a view that already
 * holds this layout. bind looks up every child in a fixed order and throws a NullPointerException
 * naming the first absent ID, so a built instance has all references set. The references are final
 * and are not reassigned after construction.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class BehavioralDetectionAlertBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addToExceptions;

  @NonNull
  public final ImageView detectedAppIcon;

  @NonNull
  public final TextView detectedAppSubtitle;

  @NonNull
  public final TextView detectedAppThreatDescription;

  @NonNull
  public final TextView detectedAppTitle;

  @NonNull
  public final ImageView illustration;

  @NonNull
  public final Button laterButton;

  @NonNull
  public final AppCompatTextView safetyTipTitle;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleContainer;

  @NonNull
  public final Button uninstallButton;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it only stores the
   * references.
   */
  private BehavioralDetectionAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addToExceptions, @NonNull ImageView detectedAppIcon,
      @NonNull TextView detectedAppSubtitle, @NonNull TextView detectedAppThreatDescription,
      @NonNull TextView detectedAppTitle, @NonNull ImageView illustration,
      @NonNull Button laterButton, @NonNull AppCompatTextView safetyTipTitle,
      @NonNull View separator, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull ConstraintLayout titleContainer, @NonNull Button uninstallButton) {
    this.rootView = rootView;
    this.addToExceptions = addToExceptions;
    this.detectedAppIcon = detectedAppIcon;
    this.detectedAppSubtitle = detectedAppSubtitle;
    this.detectedAppThreatDescription = detectedAppThreatDescription;
    this.detectedAppTitle = detectedAppTitle;
    this.illustration = illustration;
    this.laterButton = laterButton;
    this.safetyTipTitle = safetyTipTitle;
    this.separator = separator;
    this.subtitle = subtitle;
    this.title = title;
    this.titleContainer = titleContainer;
    this.uninstallButton = uninstallButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params for the root, and the
   * caller attaches the returned root itself.
   */
  @NonNull
  public static BehavioralDetectionAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BehavioralDetectionAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater: with true, inflate would return the parent rather than
    // the new root, and bind would then search the wrong view. The parent is still passed so the
    // root gets layout params that suit it.
    View root = inflater.inflate(R.layout.behavioral_detection_alert, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy holds this layout, but the root itself must be a
   * ConstraintLayout or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static BehavioralDetectionAlertBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves the labeled block with id still holding the ID just looked up, so the code
    // after the block can name exactly which view was absent. Checks run in declaration order, so
    // only the first missing view is reported.
    missingId: {
      id = R.id.add_to_exceptions;
      Button addToExceptions = ViewBindings.findChildViewById(rootView, id);
      if (addToExceptions == null) {
        break missingId;
      }

      id = R.id.detected_app_icon;
      ImageView detectedAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (detectedAppIcon == null) {
        break missingId;
      }

      id = R.id.detected_app_subtitle;
      TextView detectedAppSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (detectedAppSubtitle == null) {
        break missingId;
      }

      id = R.id.detected_app_threat_description;
      TextView detectedAppThreatDescription = ViewBindings.findChildViewById(rootView, id);
      if (detectedAppThreatDescription == null) {
        break missingId;
      }

      id = R.id.detected_app_title;
      TextView detectedAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (detectedAppTitle == null) {
        break missingId;
      }

      id = R.id.illustration;
      ImageView illustration = ViewBindings.findChildViewById(rootView, id);
      if (illustration == null) {
        break missingId;
      }

      id = R.id.later_button;
      Button laterButton = ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.safety_tip_title;
      AppCompatTextView safetyTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (safetyTipTitle == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.uninstall_button;
      Button uninstallButton = ViewBindings.findChildViewById(rootView, id);
      if (uninstallButton == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null.
      return new BehavioralDetectionAlertBinding((ConstraintLayout) rootView, addToExceptions,
          detectedAppIcon, detectedAppSubtitle, detectedAppThreatDescription, detectedAppTitle,
          illustration, laterButton, safetyTipTitle, separator, subtitle, title, titleContainer,
          uninstallButton);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
