/*
 * Adapts a Kotlin one-argument function into a LiveData Observer that passes each new value to the
 * function and drops its result. Equality and hash come from the wrapped function, so two wrappers
 * around the same function compare as one observer.
 */
package referral;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

final class LambdaObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    LambdaObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        // Gives false unless the other object is both an Observer and a FunctionAdapter; otherwise
        // the two delegates decide.
        return !(other instanceof Observer)
                || !(other instanceof FunctionAdapter) ? false : this.getFunctionDelegate().equals(((FunctionAdapter) other).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return this.getFunctionDelegate().hashCode();
    }
}
