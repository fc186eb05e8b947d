/*
 * Adapts a Kotlin Function1 to a LiveData Observer by passing each changed value to that function.
 * equals and hashCode delegate to the wrapped function, so two wrappers around the same function
 * count as the same observer.
 */
package app.exceptions;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

final class FunctionObserver implements Observer, FunctionAdapter {
  private final Function1 function;

  FunctionObserver(Function1 function) {
    Intrinsics.checkNotNullParameter(function, "function");
    this.function = function;
  }

  @Override
  public final Function<?> getFunctionDelegate() {
    return (Function<?>) this.function;
  }

  @Override
  public final void onChanged(Object value) {
    this.function.invoke(value);
  }

  @Override
  public final boolean equals(Object other) {
    boolean result;
    // Equality needs the other object to be both an Observer and a FunctionAdapter. Anything else
    // is unequal, even when it wraps the same function.
    if (other instanceof Observer && other instanceof FunctionAdapter) {
      FunctionAdapter otherAdapter = (FunctionAdapter) other;
      result = Intrinsics.areEqual(this.getFunctionDelegate(), otherAdapter.getFunctionDelegate());
    } else {
      result = false;
    }

    return result;
  }

  @Override
  public final int hashCode() {
    return this.getFunctionDelegate().hashCode();
  }
}
