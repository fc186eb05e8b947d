/*
 * Handles the reply to the confirm-code command sent by BreachAccountManager.confirmAccount. On
 * success it marks the first local account with the same email as confirmed, asks the reports
 * service to refresh and then calls onData; on failure it passes the error to onError.
 */
package app.breach;

import app.ServiceLocator;
import app.modules.ActivationError;
import app.modules.CommandError;
import app.modules.CommandResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.List;

final class ConfirmCodeCallback extends Lambda implements functions.Callback {

    ConfirmCodeCallback(Function0<Unit> onData,
                        Function1<? super ActivationError<? extends CommandError>, Unit> onError,
                        String email) {
        super(1);
        this.$onData = onData;
        this.$onError = (Function1) onError;
        this.$email = email;
    }

    public final void onResult(CommandResult<Unit, ? extends CommandError> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it instanceof CommandResult.CommandResultValue) {
            List<BreachAccount> accounts = BreachAccountManager.instance.getAccounts();
            if (accounts != null) {
                String email = this.$email;
                Iterator<BreachAccount> iterator = accounts.iterator();
                BreachAccount account = null;
                while (iterator.hasNext()) {
                    BreachAccount element = iterator.next();
                    // areEqual is null-safe, so a null email matches only an account whose email
                    // is also null.
                    if (Intrinsics.areEqual(element.getEmail(), email)) {
                        account = element;
                        break;
                    }
                }

                if (account != null) {
                    // The flag is set on the object already held by the LiveData, so no new value
                    // is set or posted and nothing is saved here; reports refresh only when a
                    // match exists.
                    account.setConfirmed(true);
                    ServiceLocator.getReports().refresh();
                }
            }

            // Runs on success even when no local account matched.
            this.$onData.invoke();
        } else if (it instanceof CommandResult.CommandResultError) {
            this.$onError.invoke(((CommandResult.CommandResultError) it).getError());
        }

    }

    @Override
    public Object invoke(Object e) {
        this.onResult((CommandResult) e);

        return Unit.INSTANCE;
    }

    final Function0<Unit> $onData;
    final Function1<ActivationError<? extends CommandError>, Unit> $onError;
    final String $email;
}
