/*
 * Binds the support contact form screen: an included toolbar wrapped in its own binding and an
 * ObservableWebView, under a LinearLayout root. The three-argument inflate inflates the layout
 * unattached and attaches it by hand when asked. It then passes the root to bind, which fails on
 * the first missing required view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavia.security.support.ObservableWebView;
import com.ssd.android.vipre.R;

public final class SupportContactFormBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarBinding toolbarInclude;

  @NonNull
  public final ObservableWebView webView;

  private SupportContactFormBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding toolbarInclude, @NonNull ObservableWebView webView) {
    this.rootView = rootView;
    this.toolbarInclude = toolbarInclude;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportContactFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_support_contact_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportContactFormBinding bind(@NonNull View rootView) {
    // id names the required view looked up last, for the error below
    int id;
    missingId: {
      id = R.id.toolbarInclude;
      View toolbarInclude = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.toolbarInclude);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Built right after its view is found and before the web view lookup; if webView then turns
      // out to be missing, this nested binding is dropped and the error names webView.
      ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

      id = R.id.webView;
      ObservableWebView webView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.webView);
      if (webView == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view error.
      return new SupportContactFormBinding((LinearLayout) rootView, binding_toolbarInclude, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
