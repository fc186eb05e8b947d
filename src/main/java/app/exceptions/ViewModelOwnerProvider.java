/*
 * Function0 that calls the wrapped producer and casts its result to ViewModelStoreOwner.
 */
package app.exceptions;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelOwnerProvider extends Lambda<ViewModelStoreOwner>
    implements Function0<ViewModelStoreOwner> {
  final Function0 ownerProducer;

  public ViewModelOwnerProvider(Function0 ownerProducer) {
    super(0);
    this.ownerProducer = ownerProducer;
  }

  @Override
  public final ViewModelStoreOwner invoke() {
    // The cast throws ClassCastException if the producer returns something that is not a
    // ViewModelStoreOwner.
    return (ViewModelStoreOwner) ownerProducer.invoke();
  }
}
