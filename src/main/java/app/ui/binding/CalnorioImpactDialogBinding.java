/*
 * Wraps the inflated layout in a typed holder, so callers reach its animation, title and
 * description texts, buttons and button container without repeated id lookups. Both inflate
 * overloads inflate the layout and pass the root to bind. bind can also be called directly on a
 * view inflated elsewhere; it resolves every child by id and builds the instance. The holder keeps
 * only these references and has no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lantavia.security.ui.BoundLayout;
import com.ssd.android.vipre.R;

/**
 * Typed view references for layout_calnorio_impact_dialog. All eight child views are required, and
 * the root must be a BoundLayout or bind throws ClassCastException.
 */
public final class CalnorioImpactDialogBinding implements androidx.viewbinding.ViewBinding {
  /**
   * The same object that bind received, returned by getRoot with its BoundLayout type kept.
   */
  @NonNull
  private final BoundLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final TextView dialogDesc;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button doNotDisplayAgain;

  @NonNull
  public final Button gotIt;

  @NonNull
  public final ConstraintLayout uninstalledAppCtas;

  @NonNull
  public final Button viewCalnorioImpact;

  @NonNull
  public final Button viewCalnorioImpactSecond;

  private CalnorioImpactDialogBinding(@NonNull BoundLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull TextView dialogDesc,
      @NonNull TextView dialogTitle, @NonNull Button doNotDisplayAgain, @NonNull Button gotIt,
      @NonNull ConstraintLayout uninstalledAppCtas, @NonNull Button viewCalnorioImpact,
      @NonNull Button viewCalnorioImpactSecond) {
    this.rootView = rootView;
    this.animation = animation;
    this.dialogDesc = dialogDesc;
    this.dialogTitle = dialogTitle;
    this.doNotDisplayAgain = doNotDisplayAgain;
    this.gotIt = gotIt;
    this.uninstalledAppCtas = uninstalledAppCtas;
    this.viewCalnorioImpact = viewCalnorioImpact;
    this.viewCalnorioImpactSecond = viewCalnorioImpactSecond;
  }

  @Override
  @NonNull
  public BoundLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout parameters from, so the root's own
   * layout attributes from the XML are not applied until the caller adds it to a container.
   */
  @NonNull
  public static CalnorioImpactDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalnorioImpactDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that the root view, not the parent, is
    // returned; the parent still supplies layout parameters. Attaching is then done by hand, so
    // when attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.layout_calnorio_impact_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one absent. The root is
   * cast to BoundLayout only after every child is found, so a missing child is reported before a
   * root of the wrong type.
   */
  @NonNull
  public static CalnorioImpactDialogBinding bind(@NonNull View rootView) {
    // id names the required view looked up last, for the error below
    int id;
    // Breaking out of this labelled block skips the return and falls through to the error, with id
    // still holding the id of the lookup that failed.
    missingId: {
      id = R.id.animation;
      // findChildViewById searches only below the root, so the root itself never matches. The
      // generic result is cast to the declared type on assignment, so a view of another class
      // under this id throws ClassCastException instead of being reported as missing.
      LottieAnimationView animation = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.animation);
      if (animation == null) {
        break missingId;
      }

      id = R.id.dialogDesc;
      TextView dialogDesc = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.dialogDesc);
      if (dialogDesc == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      TextView dialogTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.dialogTitle);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.doNotDisplayAgain;
      Button doNotDisplayAgain = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.doNotDisplayAgain);
      if (doNotDisplayAgain == null) {
        break missingId;
      }

      id = R.id.gotIt;
      Button gotIt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.gotIt);
      if (gotIt == null) {
        break missingId;
      }

      id = R.id.uninstalled_app_ctas;
      ConstraintLayout uninstalledAppCtas = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.uninstalled_app_ctas);
      if (uninstalledAppCtas == null) {
        break missingId;
      }

      id = R.id.viewCalnorioImpact;
      Button viewCalnorioImpact = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.viewCalnorioImpact);
      if (viewCalnorioImpact == null) {
        break missingId;
      }

      id = R.id.viewCalnorioImpactSecond;
      Button viewCalnorioImpactSecond = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.viewCalnorioImpactSecond);
      if (viewCalnorioImpactSecond == null) {
        break missingId;
      }

      return new CalnorioImpactDialogBinding((BoundLayout) rootView, animation, dialogDesc,
          dialogTitle, doNotDisplayAgain, gotIt, uninstalledAppCtas, viewCalnorioImpact,
          viewCalnorioImpactSecond);
    }
    // Example: if gotIt is absent, the first four lookups succeed and id is R.id.gotIt, so the
    // message is the prefix followed by that id's resource name; viewCalnorioImpact and the views
    // after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
