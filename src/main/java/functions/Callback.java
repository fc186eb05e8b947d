package functions;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function the SDK calls back with a command's result. It is a Kotlin Function1,
 * so Kotlin lambdas and Function1 implementations can implement it.
 */
public interface Callback<P, R> extends Function1<P, R> {

    default R call(P value) {
        return invoke(value);
    }
}
