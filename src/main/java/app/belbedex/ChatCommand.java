/*
 * Holds the callback that receives a command's CommandResult; BelbeDex.sendCommand calls it with a
 * Failure when the SDK cannot start.
 */
package app.belbedex;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.modules.BaseCommand;
import app.modules.CommandResult;

public class ChatCommand<T> extends BaseCommand {
    private Function1<CommandResult<? extends T, Object>, Unit> action;

    public ChatCommand(Function1<CommandResult<? extends T, Object>, Unit> action) {
        this.action = action;
    }

    public final Function1<CommandResult<? extends T, Object>, Unit> getAction() { return this.action; }
}
