/*
 * Wraps a Kotlin one-argument function as a LiveData Observer, passing each changed value to
 * invoke and discarding its result. Equality and hashing go by the wrapped function, so two
 * wrappers around one function compare equal.
 */
package app.reports;

import java.util.Objects;

import androidx.lifecycle.Observer;
import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 callback) {
        this.function = callback;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object t) {
        this.function.invoke(t);
    }

    /**
     * Any object that is both an Observer and a FunctionAdapter with an equal delegate matches,
     * not only this class.
     */
    @Override
    public final boolean equals(Object object) {
        return object instanceof Observer
                && object instanceof FunctionAdapter
                ? Objects.equals(getFunctionDelegate(), ((FunctionAdapter) object).getFunctionDelegate())
                : false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
