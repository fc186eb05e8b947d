/*
 * Abstract base for a binding that exposes a LottieAnimationView and keeps a BaseViewModel for
 * subclasses to bind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import accessibility.BaseViewModel;

public abstract class AvatarBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView avatarImage;

  /**
   * Set and read only by subclasses; nothing here assigns it.
   */
  protected BaseViewModel content;

  protected AvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView avatarImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
  }
}
