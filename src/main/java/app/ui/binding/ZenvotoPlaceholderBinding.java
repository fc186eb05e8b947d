/*
 * Abstract base for a data-bound placeholder layout. It keeps five plain placeholder views and a
 * shimmer view as final fields, all passed in by a subclass, plus the upsell view model they show.
 * Subclasses supply the observable field count and implement setViewModel.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lantavia.security.material.cards.upsell.zenvoto.ZenvotoUpsellViewModel;

public abstract class ZenvotoPlaceholderBinding extends ViewDataBinding {
  @NonNull
  public final View placeholderViewOne;

  @NonNull
  public final View placeholderViewTwo;

  @NonNull
  public final View placeholderViewThree;

  @NonNull
  public final View placeholderViewFour;

  @NonNull
  public final View placeholderViewFive;

  @NonNull
  public final View shimmerView;

  /**
   * Protected so that subclasses can store the model and read it while binding.
   */
  protected ZenvotoUpsellViewModel mViewModel;

  protected ZenvotoPlaceholderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View placeholderViewOne, View placeholderViewTwo, View placeholderViewThree,
      View placeholderViewFour, View placeholderViewFive, View shimmerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.placeholderViewOne = placeholderViewOne;
    this.placeholderViewTwo = placeholderViewTwo;
    this.placeholderViewThree = placeholderViewThree;
    this.placeholderViewFour = placeholderViewFour;
    this.placeholderViewFive = placeholderViewFive;
    this.shimmerView = shimmerView;
  }

  /**
   * Abstract here; the annotation allows null.
   */
  public abstract void setViewModel(@Nullable ZenvotoUpsellViewModel viewModel);
}
