/*
 * Converts the status from the engine's resend-validation call into a CommandResult for a
 * DeleteEmailCommand. Zero is success with Unit, and 163, 32602 and 39150 to 39152 become
 * ActionError values. Statuses 400 through 600 become an HTTP error, -102 a server-code error, and
 * anything else a default server error. The result is stored on the command before its delete
 * callback runs.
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

public final class ResendValidationCallback implements IntCallback {
    final AccountCommand.DeleteEmailCommand command;

    ResendValidationCallback(AccountCommand.DeleteEmailCommand deleteEmailCommand) {
        this.command = deleteEmailCommand;
    }

    @Override
    public void onResult(int status) {
        CommandResult result;
        if (status == 0) {
            result = new CommandResult.CommandResultValue<>(Unit.INSTANCE);
        } else if (status == 163) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(new ErrorCodes.Code163(status)));
        } else if (status == 32602) {
            // Unlike AddAccountCallback, status 171 is not matched here, so it ends in the default
            // server error.
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code32602.INSTANCE));
        } else if (status == 39150) {
            // Status 39150 is reported to callers as Code39122.
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39122.INSTANCE));
        } else if (status == 39151) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39151.INSTANCE));
        } else if (status == 39152) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39152.INSTANCE));
        } else if (400 <= status && status < 601) {
            result = new CommandResult.CommandResultError<>(new ActivationError.HttpError(status));
        } else if (status == -102) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(new PartnerError.ServerCodeError(-102)));
        } else {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(PartnerError.FACTORY.createDefault()));
        }
        // Setting the result before invoking the callback lets the callback read it back from the
        // command.
        Function1 callback = this.command.getDeleteCallback();
        this.command.setResult(result);
        callback.invoke(result);
    }
}
