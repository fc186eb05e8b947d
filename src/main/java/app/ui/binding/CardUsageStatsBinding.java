/*
 * Declares the abstract data-binding holder for the usage-stats card, keeping the views the
 * framework hands to the constructor in public final fields. Storing a view model is left to a
 * subclass through setViewModel. The static bind fetches the binding tied to the card_usage_stats
 * layout for a root view, and inflate forwards to bind with the default component.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ssd.android.vipre.R;

import usage.stats.dashboard.UsageStatsViewModel;

public abstract class CardUsageStatsBinding extends ViewDataBinding {
  public final Barrier statsCardBarrier;

  public final ImageView closeButton;

  public final Group confirmationGroup;

  public final TextView counter;

  public final TextView description;

  public final LottieAnimationView image;

  public final Button noButton;

  public final View separator;

  public final Guideline verticalGuideline;

  public final Button yesButton;

  public final Button completeReportButton;

  public final TextView featuresDisabledText;

  /**
   * Read by the layout's expressions; protected so the implementing subclass can store it in
   * setViewModel.
   */
  protected UsageStatsViewModel viewModel;

  /**
   * Parameter names carry a statsCard prefix that the fields drop, so statsCardCounter is stored
   * as counter.
   */
  protected CardUsageStatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier statsCardBarrier, ImageView statsCardCloseButton, Group statsCardConfirmationGroup,
      TextView statsCardCounter, TextView statsCardDescription, LottieAnimationView statsCardImage,
      Button statsCardNoButton, View statsCardSeparator, Guideline statsCardVerticalGuideline,
      Button statsCardYesButton, Button statsCompleteReportBtn, TextView statsFeaturesDisabled) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statsCardBarrier = statsCardBarrier;
    this.closeButton = statsCardCloseButton;
    this.confirmationGroup = statsCardConfirmationGroup;
    this.counter = statsCardCounter;
    this.description = statsCardDescription;
    this.image = statsCardImage;
    this.noButton = statsCardNoButton;
    this.separator = statsCardSeparator;
    this.verticalGuideline = statsCardVerticalGuideline;
    this.yesButton = statsCardYesButton;
    this.completeReportButton = statsCompleteReportBtn;
    this.featuresDisabledText = statsFeaturesDisabled;
  }

  public abstract void setViewModel(UsageStatsViewModel viewModel);

  /**
   * Takes an existing view, not a LayoutInflater, and binds it with whatever default component
   * DataBindingUtil holds.
   */
  public static CardUsageStatsBinding inflate(View inflater) {
    return bind(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardUsageStatsBinding bind(View view, Object component) {
    // The cast throws ClassCastException if the binding found for the view is of another type.
    return (CardUsageStatsBinding) ViewDataBinding.bind(component, view, R.layout.card_usage_stats);
  }
}
