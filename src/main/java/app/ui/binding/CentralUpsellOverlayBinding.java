/*
 * Holds typed references to the views of the central upsell overlay layout, whose root is a
 * CoordinatorLayout. inflate builds the tree and passes it to bind. bind looks up eight required
 * children by ID in a fixed order and hands them to the private constructor. It throws on the
 * first child that is absent. Callers reach the root only through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

public final class CentralUpsellOverlayBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView gplayButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final NestedScrollView scrollOverlay;

  @NonNull
  public final AppCompatTextView stepOne;

  @NonNull
  public final AppCompatTextView stepThree;

  @NonNull
  public final AppCompatTextView stepTwo;

  @NonNull
  public final AppCompatTextView title;

  private CentralUpsellOverlayBinding(@NonNull CoordinatorLayout root,
      @NonNull ImageView closeButton, @NonNull ImageView gplayButton, @NonNull ImageView icon,
      @NonNull NestedScrollView scrollOverlay, @NonNull AppCompatTextView stepOne,
      @NonNull AppCompatTextView stepThree, @NonNull AppCompatTextView stepTwo,
      @NonNull AppCompatTextView title) {
    this.root = root;
    this.closeButton = closeButton;
    this.gplayButton = gplayButton;
    this.icon = icon;
    this.scrollOverlay = scrollOverlay;
    this.stepOne = stepOne;
    this.stepThree = stepThree;
    this.stepTwo = stepTwo;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static CentralUpsellOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent without attaching, so its layout params come from
    // parent. When attachToParent is true, parent must be non-null, because addView is called on
    // it directly.
    View root = inflater.inflate(R.layout.fragment_central_upsell_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CentralUpsellOverlayBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id still set to that view's ID. The lookups run in this
    // order, so only the first missing view is reported, even when several are absent.
    missingId: {
      // The field is named closeButton but the resource ID is close_btn, so an error reports
      // close_btn. In the same way, gplayButton is found under gplay.
      id = R.id.close_btn;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.gplay;
      ImageView gplayButton = ViewBindings.findChildViewById(rootView, id);
      if (gplayButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.scroll_overlay;
      NestedScrollView scrollOverlay = ViewBindings.findChildViewById(rootView, id);
      if (scrollOverlay == null) {
        break missingId;
      }

      id = R.id.stepOne;
      AppCompatTextView stepOne = ViewBindings.findChildViewById(rootView, id);
      if (stepOne == null) {
        break missingId;
      }

      id = R.id.stepThree;
      AppCompatTextView stepThree = ViewBindings.findChildViewById(rootView, id);
      if (stepThree == null) {
        break missingId;
      }

      id = R.id.stepTwo;
      AppCompatTextView stepTwo = ViewBindings.findChildViewById(rootView, id);
      if (stepTwo == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Argument order must match the constructor, where stepThree comes before stepTwo. Because
      // all four step and title views are AppCompatTextView, swapping two of them would still
      // compile but bind the wrong views.
      return new CentralUpsellOverlayBinding((CoordinatorLayout) rootView, closeButton, gplayButton,
          icon, scrollOverlay, stepOne, stepThree, stepTwo, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required child is reported as a NullPointerException, whose message
    // carries the resource name of the failed ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
