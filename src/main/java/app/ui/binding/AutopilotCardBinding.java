/*
 * Declares eight views of a card layout, two buttons, two images and four texts around a
 * LinearLayout, plus a protected slot for an AutopilotCardState; being abstract, it is
 * instantiated only through a subclass that does the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.dashboard.cards.AutopilotCardState;

public abstract class AutopilotCardBinding extends ViewDataBinding {

  @NonNull
  public final Button activateBtn;

  @NonNull
  public final LinearLayout autopilotCard;

  @NonNull
  public final ImageView autopilotIcon;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final Button notNowBtn;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final ImageView titleIcon;

  @NonNull
  public final TextView titleTv;

  /**
   * Protected so a subclass can store and read the card state; nothing in this class assigns it.
   */
  protected AutopilotCardState viewModel;

  protected AutopilotCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button activateBtn, LinearLayout autopilotCard, ImageView autopilotIcon, TextView contentTv,
      Button notNowBtn, TextView subtitleTv, ImageView titleIcon, TextView titleTv) {
    // _localFieldCount tells the base class how many observable slots to reserve; the views are
    // stored exactly as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.activateBtn = activateBtn;
    this.autopilotCard = autopilotCard;
    this.autopilotIcon = autopilotIcon;
    this.contentTv = contentTv;
    this.notNowBtn = notNowBtn;
    this.subtitleTv = subtitleTv;
    this.titleIcon = titleIcon;
    this.titleTv = titleTv;
  }
}
