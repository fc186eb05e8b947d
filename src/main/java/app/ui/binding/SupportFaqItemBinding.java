package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ssd.android.vipre.R;

/**
 * Views of the support_faq_item layout: one FAQ question row of the support list.
 */
public final class SupportFaqItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView supportFaqTitle;

  private SupportFaqItemBinding(@NonNull LinearLayout rootView, @NonNull TextView supportFaqTitle) {
    this.rootView = rootView;
    this.supportFaqTitle = supportFaqTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportFaqItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.support_faq_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportFaqItemBinding bind(@NonNull View rootView) {
    int id = R.id.support_faq_title;
    TextView supportFaqTitle = ViewBindings.findChildViewById(rootView, id);
    if (supportFaqTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new SupportFaqItemBinding((LinearLayout) rootView, supportFaqTitle);
  }
}
