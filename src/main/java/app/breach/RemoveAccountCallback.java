/*
 * Handles the reply to the register-email command sent by BreachAccountManager.removeAccount. On
 * success it drops the first local account whose email matches, then runs the same save, sorted
 * republish, check-time update and reload sequence as AddAccountCallback before passing the
 * current list to onData. On failure it passes the error to onError.
 */
package app.breach;

import android.text.TextUtils;

import app.ServiceLocator;
import app.modules.ActivationError;
import app.modules.CommandError;
import app.modules.CommandResult;
import time.Clock;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class RemoveAccountCallback extends Lambda implements functions.Callback {

    RemoveAccountCallback(Function1<? super ActivationError<? extends CommandError>, Unit> onError,
                          String email,
                          Function1<? super Collection<BreachAccount>, Unit> onData) {
        super(1);
        this.$onError = (Function1) onError;
        this.$email = email;
        this.$onData = (Function1) onData;
    }

    public final void onResult(CommandResult<Unit, ? extends CommandError> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it instanceof CommandResult.CommandResultValue) {
            List<BreachAccount> currentAccounts = BreachAccountManager.instance.getAccounts();
            if (currentAccounts != null) {
                String targetEmail = this.$email;
                int size = currentAccounts.size();
                for (int index = 0; index < size; index++) {
                    // TextUtils.equals treats two null emails as equal.
                    if (TextUtils.equals(currentAccounts.get(index).getEmail(), targetEmail)) {
                        // The index was found in the same LiveData value that is read again here,
                        // so it points at the matching entry in the copy.
                        List<BreachAccount> accounts = new ArrayList<>();
                        List<BreachAccount> breachAccounts = BreachAccountManager.instance.getAccounts();
                        if (breachAccounts != null) {
                            accounts.addAll(breachAccounts);
                        }

                        accounts.remove(index);
                        // setValue makes the shortened list current before persistAccounts reads
                        // it.
                        BreachAccountManager.accounts.setValue(accounts);
                        break;
                    }
                }
            }

            // Runs even when no entry matched, so the unchanged list is still saved and
            // republished.
            BreachAccountManager manager = BreachAccountManager.instance;

            manager.persistAccounts();
            manager.publishSortedAccounts(manager.getAccounts());
            ServiceLocator.getPreferences().setLastBreachCheck(Clock.now());
            manager.loadFromPreferences();

            List<BreachAccount> updatedAccounts = manager.getAccounts();
            if (updatedAccounts != null) {
                // getAccounts may still hold the unsorted list, since the sorted values are only
                // posted.
                this.$onData.invoke(updatedAccounts);
            }

        } else if (it instanceof CommandResult.CommandResultError) {
            this.$onError.invoke(((CommandResult.CommandResultError) it).getError());
        }

    }

    @Override
    public Object invoke(Object e) {
        this.onResult((CommandResult) e);

        return Unit.INSTANCE;
    }

    final Function1<ActivationError<? extends CommandError>, Unit> $onError;
    final String $email;
    final Function1<Collection<BreachAccount>, Unit> $onData;
}
