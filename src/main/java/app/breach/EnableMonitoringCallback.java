/*
 * Relays the result of the set-enabled command sent by BreachAccountManager.setMonitoring: success
 * calls onData, an error result passes its error to onError, and no local account state is
 * touched.
 */
package app.breach;

import app.modules.ActivationError;
import app.modules.CommandError;
import app.modules.CommandResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EnableMonitoringCallback extends Lambda implements functions.Callback {

    EnableMonitoringCallback(Function0<Unit> onData,
                             Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        super(1);
        this.$onData = onData;
        this.$onError = (Function1) onError;
    }

    public final void onResult(CommandResult<Unit, ? extends CommandError> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // A result of any other type calls neither callback.
        if (it instanceof CommandResult.CommandResultValue) {
            this.$onData.invoke();
        } else if (it instanceof CommandResult.CommandResultError) {
            this.$onError.invoke(((CommandResult.CommandResultError) it).getError());
        }
    }

    @Override
    public Object invoke(Object it) {
        // Unchecked cast; the argument must be a CommandResult.
        this.onResult((CommandResult) it);
        return Unit.INSTANCE;
    }

    final Function0<Unit> $onData;
    final Function1<ActivationError<? extends CommandError>, Unit> $onError;
}
