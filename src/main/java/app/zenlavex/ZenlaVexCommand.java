package app.zenlavex;

import app.modules.BaseCommand;
import app.modules.CommandResult;
import app.modules.EmptyHolder;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * A command for the ZenlaVex SDK. Its callbacks receive the CommandResult for the command,
 * including a Failure sent by ZenlaVexBridge.
 */
public class ZenlaVexCommand<T> extends BaseCommand {

    private Function1<CommandResult<? extends T, Object>, Unit> callbacks;

    public ZenlaVexCommand(Function1<CommandResult<? extends T, Object>, Unit> callbacks) {
        this.callbacks = callbacks;
    }

    public final Function1<CommandResult<? extends T, Object>, Unit> getCallbacks() {
        return this.callbacks;
    }

    public static final class CommandError extends EmptyHolder {

        private Exception error;

        public final Exception getError() {
            return this.error;
        }
    }
}
