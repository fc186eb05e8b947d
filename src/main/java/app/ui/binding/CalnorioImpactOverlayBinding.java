/*
 * Gives typed access to an overlay layout on a LinearLayout root: a title, a description, a scroll
 * view, a list and three included sections. inflate builds the layout detached, optionally adds it
 * to the parent, then hands the root to bind. bind looks up each child by id in a fixed order,
 * wraps each include's root in that include's binding, and throws NullPointerException naming the
 * first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

/**
 * Views of R.layout.fragment_calnorio_impact_overlay. disclaimer, share and toolbar are included
 * layouts, held as their own bindings.
 */
public final class CalnorioImpactOverlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final DisclaimerBinding disclaimer;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final ShareContentBinding2 share;

  @NonNull
  public final TextView title;

  @NonNull
  public final ActivateNotificationBinding toolbar;

  /**
   * Private so instances come only from bind, which has checked every view before calling it.
   */
  private CalnorioImpactOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull DisclaimerBinding disclaimer,
      @NonNull RecyclerView recycler, @NonNull NestedScrollView scroll,
      @NonNull ShareContentBinding2 share, @NonNull TextView title,
      @NonNull ActivateNotificationBinding toolbar) {
    this.rootView = rootView;
    this.description = description;
    this.disclaimer = disclaimer;
    this.recycler = recycler;
    this.scroll = scroll;
    this.share = share;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalnorioImpactOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false uses parent only for the root's layout params; when
    // attachToParent is true, parent must not be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_calnorio_impact_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalnorioImpactOverlayBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // break leaves the block before the return, so control reaches the exception with id holding
    // the lookup that failed.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      View disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }
      // Only the include's presence is checked here; its inner views are resolved by its own
      // binding from this root.
      DisclaimerBinding binding_disclaimer = DisclaimerBinding.bind(disclaimer);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.share;
      View share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }
      ShareContentBinding2 binding_share = ShareContentBinding2.bind(share);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ActivateNotificationBinding binding_toolbar = ActivateNotificationBinding.bind(toolbar);

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new CalnorioImpactOverlayBinding((LinearLayout) rootView, description,
          binding_disclaimer, recycler, scroll, binding_share, title, binding_toolbar);
    }
    // getResourceName gives the full package:id/name form, so the message identifies the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
