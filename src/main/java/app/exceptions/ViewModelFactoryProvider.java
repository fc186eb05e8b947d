/*
 * Supplies CreationExtras for the lazy view model, despite its name. It uses the producer's result
 * when a producer is given and returns non-null. Otherwise it uses the owner's default extras when
 * the owner provides them, and falls back to CreationExtras.Empty. The fragment passes a null
 * producer, so the owner path always decides.
 */
package app.exceptions;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelFactoryProvider extends Lambda<CreationExtras>
    implements Function0<CreationExtras> {
  final Function0 factoryProducer;
  final Lazy owner;

  public ViewModelFactoryProvider(Function0 factoryProducer, Lazy owner) {
    super(0);
    this.factoryProducer = factoryProducer;
    this.owner = owner;
  }

  @Override
  public final CreationExtras invoke() {
    CreationExtras result;
    Function0 producer = factoryProducer;
    if (producer != null) {
      result = (CreationExtras) producer.invoke();
      if (result != null) {
        return result;
      }
    }

    // Forces the lazy owner, which is the same instance the store and factory providers read.
    ViewModelStoreOwner ownerValue = (ViewModelStoreOwner) owner.getValue();
    HasDefaultViewModelProviderFactory provider =
        (ownerValue instanceof HasDefaultViewModelProviderFactory)
            ? ((HasDefaultViewModelProviderFactory) ownerValue)
            : null;

    if (provider != null) {
      result = provider.getDefaultViewModelCreationExtras();
    } else {
      result = CreationExtras.Empty.INSTANCE;
    }

    return result;
  }
}
