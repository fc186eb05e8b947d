/*
 * Declares the view fields and the bindable variable for a scan screen that uses data binding. A
 * concrete subclass supplies setWhiteListEntry and receives the views through this constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lantavia.android.common.scanner.ui.RotatingBackgroundImageView;
import com.lantavia.security.antimalware.white.WhiteListEntry;

public abstract class ScanBinding2 extends ViewDataBinding {
  @NonNull
  public final Button scanButton;

  @NonNull
  public final FrameLayout scanButtonFrame;

  @NonNull
  public final RotatingBackgroundImageView scanIcon;

  @NonNull
  public final TextView scanSubtitle;

  @NonNull
  public final TextView scanTitle;

  @NonNull
  public final Button stopScanButton;

  /**
   * Variable behind setWhiteListEntry. It is protected so the implementing subclass can read and
   * write it.
   */
  protected WhiteListEntry mWhiteListEntry;

  protected ScanBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      Button scanButton, FrameLayout scanButtonFrame, RotatingBackgroundImageView scanIcon,
      TextView scanSubtitle, TextView scanTitle, Button stopScanButton) {
    // _localFieldCount is passed to ViewDataBinding, which uses it to size its tracking of
    // observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.scanButton = scanButton;
    this.scanButtonFrame = scanButtonFrame;
    this.scanIcon = scanIcon;
    this.scanSubtitle = scanSubtitle;
    this.scanTitle = scanTitle;
    this.stopScanButton = stopScanButton;
  }

  /**
   * Accepts null, as its annotation allows.
   */
  public abstract void setWhiteListEntry(@Nullable WhiteListEntry whiteListEntry);
}
