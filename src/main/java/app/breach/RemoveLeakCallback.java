/*
 * Handles the reply to the delete-leak command sent by BreachAccountManager.removeLeak. On success
 * it removes the leak's entry from the manager's schedule map, so isScheduled turns false, and
 * then calls onData. On failure the entry stays and the error goes to onError.
 */
package app.breach;

import account.privacy.LeakRecord;

import app.modules.ActivationError;
import app.modules.CommandError;
import app.modules.CommandResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Map;
import java.util.concurrent.ScheduledFuture;

final class RemoveLeakCallback extends Lambda implements functions.Callback {

    RemoveLeakCallback(LeakRecord leak,
                       Function0<Unit> onData,
                       Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        super(1);
        this.$leak = leak;
        this.$onData = onData;
        this.$onError = (Function1) onError;
    }

    public final void onResult(CommandResult<Unit, ? extends CommandError> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it instanceof CommandResult.CommandResultValue) {
            Map scheduledChecks = BreachAccountManager.getScheduledChecks();
            if (scheduledChecks != null) {
                // The future is only dropped from the map, not cancelled; the lookup uses
                // LeakRecord's equals and hashCode, and after reset nothing is removed.
                ScheduledFuture future = (ScheduledFuture)scheduledChecks.remove(this.$leak);
            }

            this.$onData.invoke();
        } else if (it instanceof CommandResult.CommandResultError) {
            this.$onError.invoke(((CommandResult.CommandResultError)it).getError());
        }

    }

    @Override
    public Object invoke(Object e) {
        this.onResult((CommandResult) e);
        return Unit.INSTANCE;
    }

    final LeakRecord $leak;
    final Function0<Unit> $onData;
    final Function1<ActivationError<? extends CommandError>, Unit> $onError;
}
