/*
 * Declares an abstract data binding for a layout with a web view, a floating close button and an
 * included placeholder binding, plus an abstract view-model setter for subclasses. Both inflate
 * methods create it through the data binding library with no parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.material.cards.upsell.zenvoto.ZenvotoUpsellViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ssd.android.vipre.R;

public abstract class WebviewIpmBinding extends ViewDataBinding {

  public final FloatingActionButton ipmCloseButton;

  @NonNull
  public final WebView ipmWebview;

  @NonNull
  public final ZenvotoPlaceholderBinding webViewIpmPlaceholder;

  protected ZenvotoUpsellViewModel viewModel;

  protected WebviewIpmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton ipmCloseButton, WebView ipmWebview,
      ZenvotoPlaceholderBinding webViewIpmPlaceholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ipmCloseButton = ipmCloseButton;
    this.ipmWebview = ipmWebview;
    this.webViewIpmPlaceholder = webViewIpmPlaceholder;
  }

  public abstract void setViewModel(@Nullable ZenvotoUpsellViewModel viewModel);

  @NonNull
  public static WebviewIpmBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies DataBindingUtil's default component to the two-argument form.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebviewIpmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflated with no parent and attach false, so the root gets no parent layout params; the cast
    // expects the library to return this binding type for the layout.
    return (WebviewIpmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.webview_ipm, null, false, _bindingComponent);
  }
}
