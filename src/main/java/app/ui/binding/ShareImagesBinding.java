/*
 * Abstract base for a binding with two image views, plus a presenter and a card model that
 * subclasses assign and bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cards.CardContent;
import cards.DetailPresenter;

public abstract class ShareImagesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avTestImage;

  @NonNull
  public final ImageView sharedImage;

  protected DetailPresenter presenter;

  protected CardContent model;

  protected ShareImagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgAvTest, ImageView imgShared) {
    super(_bindingComponent, _root, _localFieldCount);
    // The constructor parameters imgAvTest and imgShared become avTestImage and sharedImage.
    this.avTestImage = imgAvTest;
    this.sharedImage = imgShared;
  }
}
