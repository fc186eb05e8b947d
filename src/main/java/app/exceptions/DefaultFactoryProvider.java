/*
 * Supplies the ViewModelProvider.Factory for the fragment's lazy view model. It resolves the lazy
 * owner and uses that owner's default factory when the owner provides one. Otherwise, or when that
 * factory is null, it falls back to the fragment's own default factory.
 */
package app.exceptions;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

public final class DefaultFactoryProvider extends Lambda<ViewModelProvider.Factory>
    implements Function0<ViewModelProvider.Factory> {
  final Fragment fragment;
  final Lazy owner;

  public DefaultFactoryProvider(Fragment fragment, Lazy owner) {
    super(0);
    this.fragment = fragment;
    this.owner = owner;
  }

  @Override
  public final ViewModelProvider.Factory invoke() {
    ViewModelProvider.Factory result;

    // Reading the value forces the lazy owner to resolve on first use.
    ViewModelStoreOwner ownerValue = (ViewModelStoreOwner) owner.getValue();
    HasDefaultViewModelProviderFactory provider =
        (ownerValue instanceof HasDefaultViewModelProviderFactory)
            ? ((HasDefaultViewModelProviderFactory) ownerValue)
            : null;

    if (provider != null) {
      result = (ViewModelProvider.Factory) provider.getDefaultViewModelProviderFactory();
      if (result != null) return result;
    }

    // Fallback path: the Kotlin null check throws if the fragment returns no factory.
    result = fragment.getDefaultViewModelProviderFactory();

    Intrinsics.checkNotNullExpressionValue(result, "defaultViewModelProviderFactory");
    return result;
  }
}
