/*
 * Holds typed references to a login screen built around a WebView, with a retry panel and overlay
 * texts. inflate, optionally with no parent, builds the layout and hands it to bind. bind looks up
 * seven children by ID, stops at the first missing one, and passes them together with the root to
 * the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public final class WebviewLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView loginOverlayContent;

  @NonNull
  public final TextView loginOverlaySubtitle;

  /**
   * Typed as ImageView, while the other overlay fields are TextViews. bind looks it up as an
   * ImageView.
   */
  @NonNull
  public final ImageView loginOverlayTitle;

  @NonNull
  public final TextView loginOverlayTitleContent;

  @NonNull
  public final Button loginRetryBtn;

  @NonNull
  public final WebView loginWebview;

  /**
   * Same object as root. bind casts the root view instead of looking this up by ID.
   */
  @NonNull
  public final RelativeLayout relativeLayoutLoginInput;

  @NonNull
  public final LinearLayout viewLoginRetry;

  private WebviewLoginBinding(@NonNull RelativeLayout root,
      @NonNull TextView loginOverlayContent, @NonNull TextView loginOverlaySubtitle,
      @NonNull ImageView loginOverlayTitle, @NonNull TextView loginOverlayTitleContent,
      @NonNull Button loginRetryBtn, @NonNull WebView loginWebview,
      @NonNull RelativeLayout relativeLayoutLoginInput, @NonNull LinearLayout viewLoginRetry) {
    this.root = root;
    this.loginOverlayContent = loginOverlayContent;
    this.loginOverlaySubtitle = loginOverlaySubtitle;
    this.loginOverlayTitle = loginOverlayTitle;
    this.loginOverlayTitleContent = loginOverlayTitleContent;
    this.loginRetryBtn = loginRetryBtn;
    this.loginWebview = loginWebview;
    this.relativeLayoutLoginInput = relativeLayoutLoginInput;
    this.viewLoginRetry = viewLoginRetry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebviewLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with a null parent and no attaching. The view gets no parent-derived
    // layout params and is not added anywhere, so the caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that parent only supplies layout params. parent
    // must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.webview_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.login_overlay_content;
      TextView loginOverlayContent = ViewBindings.findChildViewById(rootView, id);
      if (loginOverlayContent == null) {
        break missingId;
      }

      id = R.id.login_overlay_subtitle;
      TextView loginOverlaySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (loginOverlaySubtitle == null) {
        break missingId;
      }

      id = R.id.login_overlay_title;
      ImageView loginOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginOverlayTitle == null) {
        break missingId;
      }

      id = R.id.login_overlay_title_content;
      TextView loginOverlayTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (loginOverlayTitleContent == null) {
        break missingId;
      }

      id = R.id.login_retry_btn;
      Button loginRetryBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginRetryBtn == null) {
        break missingId;
      }

      id = R.id.login_webview;
      WebView loginWebview = ViewBindings.findChildViewById(rootView, id);
      if (loginWebview == null) {
        break missingId;
      }

      // There is no lookup or null check here, because the root itself is reused, so this step
      // never breaks out of the block. If the root is not a RelativeLayout, the cast throws
      // ClassCastException.
      RelativeLayout relativeLayoutLoginInput = (RelativeLayout) rootView;

      id = R.id.view_login_retry;
      LinearLayout viewLoginRetry = ViewBindings.findChildViewById(rootView, id);
      if (viewLoginRetry == null) {
        break missingId;
      }

      // The first argument and relativeLayoutLoginInput refer to the same root view.
      return new WebviewLoginBinding((RelativeLayout) rootView, loginOverlayContent, loginOverlaySubtitle, loginOverlayTitle, loginOverlayTitleContent, loginRetryBtn, loginWebview, relativeLayoutLoginInput, viewLoginRetry);
    }
    // Converts the ID of the first missing view to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
