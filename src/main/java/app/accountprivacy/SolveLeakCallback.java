/*
 * Converts the status from the engine's solve-leak call into a CommandResult for a
 * DeleteLeakCommand. Zero is success, 400 through 600 is an HTTP error, -102 is a server-code
 * error, and 163 is an ActionError carrying that status. Anything else becomes a default server
 * error. The command gets the result before its delete-leak callback is invoked.
 */
package app.accountprivacy;

import account.privacy.AccountCommand;

import accounts.IntCallback;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.ErrorCodes;
import app.modules.PartnerError;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class SolveLeakCallback implements IntCallback {
    final AccountCommand.DeleteLeakCommand command;

    SolveLeakCallback(AccountCommand.DeleteLeakCommand deleteLeakCommand) {
        this.command = deleteLeakCommand;
    }

    @Override
    public void onResult(int status) {
        CommandResult result;
        if (status == 0) {
            result = new CommandResult.CommandResultValue<>(Unit.INSTANCE);
        } else if (400 <= status && status < 601) {
            result = new CommandResult.CommandResultError<>(new ActivationError.HttpError(status));
        } else if (status == -102) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(new PartnerError.ServerCodeError(-102)));
        } else if (status == 163) {
            // This branch is checked after the range test, and 163 is below 400, so it still
            // reaches here.
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(new ErrorCodes.Code163(status)));
        } else {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(PartnerError.FACTORY.createDefault()));
        }
        // The callback is read before setResult and invoked after it, so it observes the stored
        // result.
        Function1 callback = this.command.getDeleteLeakCallback();
        this.command.setResult(result);
        callback.invoke(result);
    }
}
