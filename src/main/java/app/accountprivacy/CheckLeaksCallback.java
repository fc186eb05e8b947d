/*
 * Converts the status from the engine's check-for-leaks call into a CommandResult for a
 * SetEnabledCommand. The result is stored on the command and then handed to the command's enabled
 * callback. Unlike the other callbacks, success here is 161 or 162, not zero.
 */
package app.accountprivacy;

import account.privacy.AccountCommand;

import accounts.IntCallback;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.PartnerError;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class CheckLeaksCallback implements IntCallback {
    final AccountCommand.SetEnabledCommand command;

    CheckLeaksCallback(AccountCommand.SetEnabledCommand setEnabledCommand) {
        this.command = setEnabledCommand;
    }

    @Override
    public void onResult(int status) {
        CommandResult result;
        // both 161 and 162 count as success here
        if (status == 162 || status == 161) {
            result = new CommandResult.CommandResultValue<>(Unit.INSTANCE);
        } else if (400 <= status && status < 601) {
            // Zero is not a success code in this class, so it falls through to the default server
            // error.
            result = new CommandResult.CommandResultError<>(new ActivationError.HttpError(status));
        } else if (status == -102) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(new PartnerError.ServerCodeError(-102)));
        } else {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(PartnerError.FACTORY.createDefault()));
        }
        Function1 callback = this.command.getEnabledCallback();
        this.command.setResult(result);
        callback.invoke(result);
    }
}
