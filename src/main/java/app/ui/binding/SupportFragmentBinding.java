/*
 * Binds the support screen: a RecyclerView and an included toolbar wrapped in its own binding,
 * under a LinearLayout root. inflate hands the unattached root to bind. When attachToParent is
 * true it attaches the root first, and parent must then be non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ssd.android.vipre.R;

public final class SupportFragmentBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView supportRecyclerview;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  private SupportFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView supportRecyclerview, @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.supportRecyclerview = supportRecyclerview;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportFragmentBinding bind(@NonNull View rootView) {
    // id names the required view looked up last, for the error below
    int id;
    missingId: {
      // The list is checked before the toolbar, so when both are missing the error names
      // support_recyclerview.
      id = R.id.support_recyclerview;
      RecyclerView supportRecyclerview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.support_recyclerview);
      if (supportRecyclerview == null) {
        break missingId;
      }

      id = R.id.toolbarInclude;
      View toolbarInclude = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.toolbarInclude);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Created last, only after the list was found, so the nested toolbar bind never runs when
      // support_recyclerview is absent.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      return new SupportFragmentBinding((LinearLayout) rootView, supportRecyclerview,
          binding_toolbarInclude);
    }
    // Example: a layout lacking toolbarInclude passes the first check, id becomes
    // R.id.toolbarInclude, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
