package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ssd.android.vipre.R;

/**
 * Holds the account header included in the main activity's menu (layout_account_info_header):
 * the account's name and e-mail.
 */
public final class AccountInfoBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountHeaderName;

  @NonNull
  public final TextView accountHeaderEmail;

  private AccountInfoBinding2(@NonNull LinearLayout rootView, @NonNull TextView accountHeaderName,
      @NonNull TextView accountHeaderEmail) {
    this.rootView = rootView;
    this.accountHeaderName = accountHeaderName;
    this.accountHeaderEmail = accountHeaderEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoBinding2 bind(@NonNull View rootView) {
    // Throws ClassCastException if the included header is not a LinearLayout.
    return new AccountInfoBinding2((LinearLayout) rootView, rootView.findViewById(R.id.account_header_name),
        rootView.findViewById(R.id.account_header_email));
  }
}
