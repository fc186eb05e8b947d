/*
 * Abstract data-binding base for the rate-us layout. It keeps the card, the two buttons and the
 * content text, plus a bindable view model that subclasses assign.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.ratings.RateUsViewModelApi;

public abstract class RateUsDialogBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardRateUs;

  @NonNull
  public final Button negativeBtn;

  @NonNull
  public final Button positiveBtn;

  @NonNull
  public final TextView rateUsContent;

  @Bindable
  protected RateUsViewModelApi viewModel;

  /**
   * Arguments map to fields by position: cardRateUs2 becomes cardRateUs and tvContentRateUs1
   * becomes rateUsContent; the first three go unchanged to ViewDataBinding.
   */
  protected RateUsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardRateUs2, Button negativeBtn, Button positiveBtn, TextView tvContentRateUs1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardRateUs = cardRateUs2;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.rateUsContent = tvContentRateUs1;
  }
}
