/*
 * Adapts a Callback into an EventObserver, so a function object can be registered with observe
 * calls. Equality and hashCode go by the wrapped function, so two adapters around the same
 * function count as the same observer.
 */
package app.upsell.pwdmanager;

import app.common.Callback;
import livedata.EventObserver;

import kotlin.Function;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

// Forwards observed values to the wrapped function.
final class FunctionObserver implements EventObserver, FunctionAdapter {
    private final Callback function;

    public FunctionObserver(Callback function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    /**
     * Any object that is both an EventObserver and a FunctionAdapter compares by its delegate, so
     * an adapter of another class wrapping the same function is also equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof EventObserver) && (obj instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
