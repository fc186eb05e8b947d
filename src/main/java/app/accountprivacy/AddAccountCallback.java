/*
 * Converts the integer status from the engine's add-account call into a CommandResult for the
 * waiting SetEmailCommand. Zero means success with Unit, and a set of specific statuses map to
 * ActionError codes. Statuses 400 through 600 become an HTTP error, -102 becomes a server-code
 * error, and anything else becomes a default server error. The result is stored on the command
 * before the command's email callback is invoked.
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

public final class AddAccountCallback implements IntCallback {
    final AccountCommand.SetEmailCommand command;

    AddAccountCallback(AccountCommand.SetEmailCommand setEmailCommand) {
        this.command = setEmailCommand;
    }

    @Override
    public void onResult(int status) {
        CommandResult result;
        // Branches are tested in order, so the specific statuses are matched before the range
        // check. None of them lies between 400 and 600, so this order does not change their
        // outcome.
        if (status == 0) {
            result = new CommandResult.CommandResultValue<>(Unit.INSTANCE);
        } else if (status == 163) {
            // Only Code163 is built from the status value; the other branches reuse shared single
            // instances.
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(new ErrorCodes.Code163(status)));
        } else if (status == 32602 || status == 171) {
            // Two different statuses, 32602 and 171, produce the same Code32602 error.
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code32602.INSTANCE));
        } else if (status == 39120) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39120.INSTANCE));
        } else if (status == 39123) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39123.INSTANCE));
        } else if (status == 39121) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39121.INSTANCE));
        } else if (status == 39122) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39122.INSTANCE));
        } else if (400 <= status && status < 601) {
            // HTTP error status
            result = new CommandResult.CommandResultError<>(new ActivationError.HttpError(status));
        } else if (status == -102) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(new PartnerError.ServerCodeError(-102)));
        } else {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(PartnerError.FACTORY.createDefault()));
        }
        // The callback is fetched first but invoked only after setResult, so code reading the
        // command already sees the result.
        Function1 callback = this.command.getEmailCallback();
        this.command.setResult(result);
        callback.invoke(result);
    }
}
