package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the account header included in the main activity's menu (layout_account_info_header).
 */
public final class AccountInfoBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AccountInfoBinding2(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoBinding2 bind(@NonNull View rootView) {
    // Throws ClassCastException if the included header is not a LinearLayout.
    return new AccountInfoBinding2((LinearLayout) rootView);
  }
}
