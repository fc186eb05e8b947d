package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

/**
 * Binding of the share section included in fragment_calnorio_impact_overlay. It is a
 * databinding.ShareContentBinding, so the overlay's users read it as one.
 */
public final class ShareContentBinding2 extends databinding.ShareContentBinding {

  private ShareContentBinding2(@NonNull View rootView, @NonNull View shareSection) {
    super(rootView, shareSection);
  }

  /**
   * share_section is required; a layout without it throws a NullPointerException naming it.
   */
  @NonNull
  public static ShareContentBinding2 bind(@NonNull View rootView) {
    int id = R.id.share_section;
    View shareSection = ViewBindings.findChildViewById(rootView, id);
    if (shareSection == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ShareContentBinding2(rootView, shareSection);
  }
}
