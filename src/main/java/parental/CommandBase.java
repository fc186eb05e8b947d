package parental;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.modules.BaseCommand;
import app.modules.CommandResult;

public class CommandBase<T> extends BaseCommand {

    /**
     * Must be non-null before the command reaches ParentalControlBridge.sendCommand, which invokes
     * it directly when the SDK is unavailable.
     */
    private Function1<CommandResult<? extends T, Object>, Unit> callback;

    public CommandBase(Function1<CommandResult<? extends T, Object>, Unit> callback) {
        this.callback = callback;
    }

    public final Function1<CommandResult<? extends T, Object>, Unit> getCallback() {
        return callback;
    }
}
