/*
 * Abstract base for a data-bound status layout. It holds final references to a ConstraintLayout
 * container, an upsell FrameLayout, two guidelines, a Lottie animation view and two text views,
 * plus the DeviceStateItem model they show. A subclass finds the views, passes them in with its
 * observable field count, and implements setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.ui2.DeviceStateItem;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ScanStatusBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout dashboardStatusContainer;

  @NonNull
  public final FrameLayout dashboardUpsellContainer;

  @NonNull
  public final Guideline guidelineH;

  @NonNull
  public final Guideline guidelineV;

  @NonNull
  public final LottieAnimationView scanIcon;

  @NonNull
  public final TextView scanSubtitle;

  @NonNull
  public final TextView scanTitle;

  /**
   * Protected so that subclasses can store the model and read it while binding.
   */
  protected DeviceStateItem mViewModel;

  protected ScanStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout dashboardStatusContainer, FrameLayout dashboardUpsellContainer,
      Guideline guidelineH, Guideline guidelineV, LottieAnimationView scanIcon, TextView scanSubtitle,
      TextView scanTitle) {
    // _localFieldCount tells ViewDataBinding how many observable slots to reserve for the
    // subclass's registrations.
    super(_bindingComponent, _root, _localFieldCount);
    this.dashboardStatusContainer = dashboardStatusContainer;
    this.dashboardUpsellContainer = dashboardUpsellContainer;
    this.guidelineH = guidelineH;
    this.guidelineV = guidelineV;
    this.scanIcon = scanIcon;
    this.scanSubtitle = scanSubtitle;
    this.scanTitle = scanTitle;
  }

  /**
   * Abstract here; the annotation allows a null model.
   */
  public abstract void setViewModel(@Nullable DeviceStateItem viewModel);
}
