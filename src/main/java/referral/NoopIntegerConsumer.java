/*
 * A stateless one-argument function that ignores the Integer it receives and returns Unit, shared
 * through one INSTANCE.
 */
package referral;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Ignores every value; only keeps the observed count active.
final class NoopIntegerConsumer extends Lambda implements Function1 {
    public static final NoopIntegerConsumer INSTANCE = new NoopIntegerConsumer();

    NoopIntegerConsumer() {
        // Arity 1 is passed to the Kotlin Lambda base.
        super(1);
    }

    public final void accept(Integer value) {
    }

    @Override
    public Object invoke(Object value) {
        this.accept((Integer) value);
        return Unit.INSTANCE;
    }
}
