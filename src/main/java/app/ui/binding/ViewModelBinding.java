/*
 * Abstract data-binding base holding only a bindable UpsellViewModel for subclasses to set; its
 * constructor passes its arguments straight to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import upsell.UpsellViewModel;

public abstract class ViewModelBinding extends ViewDataBinding {
  @Bindable
  protected UpsellViewModel viewModel;

  protected ViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
