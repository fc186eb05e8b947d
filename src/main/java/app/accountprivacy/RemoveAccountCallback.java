/*
 * Converts the status from the engine's remove-account call into a CommandResult for a
 * RegisterEmailCommand. Zero is success with Unit, 400 through 600 is an HTTP error, -102 is a
 * server-code error, and anything else is a default server error. The result is stored on the
 * command, then passed to its register callback.
 */
package app.accountprivacy;

import account.privacy.AccountCommand;

import accounts.IntCallback;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.PartnerError;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class RemoveAccountCallback implements IntCallback {
    final AccountCommand.RegisterEmailCommand command;

    RemoveAccountCallback(AccountCommand.RegisterEmailCommand registerEmailCommand) {
        this.command = registerEmailCommand;
    }

    @Override
    public void onResult(int status) {
        CommandResult result;
        if (status == 0) {
            result = new CommandResult.CommandResultValue<>(Unit.INSTANCE);
        } else if (400 <= status && status < 601) {
            // For example, 404 becomes HttpError(404), while 601 falls to the default server
            // error.
            result = new CommandResult.CommandResultError<>(new ActivationError.HttpError(status));
        } else if (status == -102) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(new PartnerError.ServerCodeError(-102)));
        } else {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(PartnerError.FACTORY.createDefault()));
        }
        // The callback is read before setResult and invoked after it, so it runs with the
        // command's result already stored.
        Function1 callback = this.command.getRegisterCallback();
        this.command.setResult(result);
        callback.invoke(result);
    }
}
