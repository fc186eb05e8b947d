/*
 * Function0 that returns the ViewModelStore of the lazily resolved owner, so the view model is
 * stored with that owner.
 */
package app.exceptions;

import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore>
    implements Function0<ViewModelStore> {
  final Lazy owner;

  public ViewModelStoreProvider(Lazy owner) {
    super(0);
    this.owner = owner;
  }

  @Override
  public final ViewModelStore invoke() {
    // The first call resolves the lazy owner; later calls reuse it.
    return ((ViewModelStoreOwner) owner.getValue()).getViewModelStore();
  }
}
