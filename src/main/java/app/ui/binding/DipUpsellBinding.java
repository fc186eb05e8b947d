/*
 * Abstract data-binding holder for the fragment_dip_upsell layout, keeping its close button,
 * image, learn button and four texts. Storing a view model is left to a subclass through
 * setViewModel, and bind fetches the binding registered for that layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ssd.android.vipre.R;

import ui.dip.DipViewModel;

public abstract class DipUpsellBinding extends ViewDataBinding {
  public final ImageView closeButton;

  public final ImageView image;

  public final Button learnButton;

  public final TextView text1;

  public final TextView text2;

  public final TextView text3;

  public final TextView titleText;

  protected DipViewModel viewModel;

  protected DipUpsellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView dipCloseButton, ImageView dipImage, Button dipLearnButton, TextView dipText1,
      TextView dipText2, TextView dipText3, TextView dipTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = dipCloseButton;
    this.image = dipImage;
    this.learnButton = dipLearnButton;
    this.text1 = dipText1;
    this.text2 = dipText2;
    this.text3 = dipText3;
    this.titleText = dipTitleText;
  }

  public abstract void setViewModel(DipViewModel viewModel);

  /**
   * Forwards the given view, together with the default component from DataBindingUtil, to bind.
   */
  public static DipUpsellBinding inflate(View inflater) {
    return bind(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DipUpsellBinding bind(View view, Object component) {
    // The cast fails with ClassCastException if the view's binding is of another type.
    return (DipUpsellBinding) ViewDataBinding.bind(component, view, R.layout.fragment_dip_upsell);
  }
}
