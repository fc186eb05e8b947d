package anomaly;

import app.modules.BaseCommand;
import app.modules.CommandResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Command for the app anomaly module; its callback receives the result, whose value type is T.
 */
public class AppAnomalyCommand<T> extends BaseCommand {
    private final Function1<CommandResult<? extends T, ?>, Unit> callback;

    public AppAnomalyCommand(Function1<? super CommandResult<? extends T, ?>, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<CommandResult<? extends T, ?>, Unit>) callback;
    }

    public final Function1<CommandResult<? extends T, ?>, Unit> getCallback() {
        return this.callback;
    }
}
