/*
 * Converts the status from the engine's validate-account call into a CommandResult for a
 * ConfirmCodeCommand. Zero is success with Unit, and 163, 32602, 39140 to 39142, 32603 and 181
 * become ActionError values. Statuses 400 through 600 become an HTTP error, -102 a server-code
 * error, and anything else a default server error. The result is stored on the command, then its
 * confirm callback is invoked.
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

public final class ValidateAccountCallback implements IntCallback {
    final AccountCommand.ConfirmCodeCommand command;

    ValidateAccountCallback(AccountCommand.ConfirmCodeCommand confirmCodeCommand) {
        this.command = confirmCodeCommand;
    }

    @Override
    public void onResult(int status) {
        CommandResult result;
        if (status == 0) {
            result = new CommandResult.CommandResultValue<>(Unit.INSTANCE);
        } else if (status == 163) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(new ErrorCodes.Code163(status)));
        } else if (status == 32602) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code32602.INSTANCE));
        } else if (status == 39140) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39140.INSTANCE));
        } else if (status == 39141) {
            // Status 39141 is reported as Code39120 and 39142 as Code39122, the same objects
            // AddAccountCallback uses for its statuses 39120 and 39122.
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39120.INSTANCE));
        } else if (status == 39142) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code39122.INSTANCE));
        } else if (status == 32603 || status == 181) {
            // Two statuses, 32603 and 181, share Code32603.
            result = new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(ErrorCodes.Code32603.INSTANCE));
        } else if (400 <= status && status < 601) {
            // For example, 500 becomes HttpError(500), while 32603 never reaches this test because
            // its own branch matches first.
            result = new CommandResult.CommandResultError<>(new ActivationError.HttpError(status));
        } else if (status == -102) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(new PartnerError.ServerCodeError(-102)));
        } else {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(PartnerError.FACTORY.createDefault()));
        }
        Function1 callback = this.command.getConfirmCallback();
        this.command.setResult(result);
        callback.invoke(result);
    }
}
