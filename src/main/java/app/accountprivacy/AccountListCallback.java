/*
 * Translates the engine's list-accounts status into a CommandResult for a pending GetLeaksCommand.
 * Zero carries the account list, 400 through 600 become an HTTP error, -102 becomes a server-code
 * error, and anything else becomes a default server error. The result is stored on the command and
 * then passed to the command's leaks callback.
 */
package app.accountprivacy;

import java.util.List;

import account.privacy.AccountCommand;
import account.privacy.AccountData;

import accounts.LeaksCallback;

import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.PartnerError;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class AccountListCallback implements LeaksCallback {
    final AccountCommand.GetLeaksCommand command;

    AccountListCallback(AccountCommand.GetLeaksCommand getLeaksCommand) {
        this.command = getLeaksCommand;
    }

    @Override
    public void onLeaks(int status, List<AccountData> accounts) {
        CommandResult result;
        List<AccountData> list = accounts;
        // Throws on a null account list before any result is built, even when the status signals
        // an error.
        Intrinsics.checkNotNullParameter(list, "accounts");
        if (status == 0) {
            result = new CommandResult.CommandResultValue<>(list);
        } else if (400 <= status && status < 601) {
            result = new CommandResult.CommandResultError<>(new ActivationError.HttpError(status));
        } else if (status == -102) {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(new PartnerError.ServerCodeError(-102)));
        } else {
            result = new CommandResult.CommandResultError<>(new ActivationError.ServerError(PartnerError.FACTORY.createDefault()));
        }
        // The callback is read first, and the result is stored on the command before the callback
        // runs, so a listener that reads the command back sees the result.
        Function1 callback = this.command.getLeaksCallback();
        this.command.setResult(result);
        callback.invoke(result);
    }
}
