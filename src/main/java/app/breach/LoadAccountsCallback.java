/*
 * Turns the reply to the get-leaks command sent by BreachAccountManager.loadAccounts into
 * BreachAccount entries. Each returned record becomes an added account whose product flag comes
 * from NetworkInfo2.isProductAccount; when AppConfig.hasAccountVisible is set and the reply lacks
 * the signed-in email, that email is appended as an unconfirmed product account. The built list
 * goes to onData and then afterAccountsList runs, while a reply without a value reloads the saved
 * list from preferences and skips onData. Errors go to onError and skip afterAccountsList.
 */
package app.breach;

import account.privacy.AccountData;

import app.modules.ActivationError;
import app.modules.CommandError;
import app.modules.CommandResult;

import com.bd.android.connect.login.LoginUtils;
import com.lantavia.security.AppConfig;
import com.lantavia.security.NetworkInfo2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

final class LoadAccountsCallback extends Lambda implements functions.Callback {

    LoadAccountsCallback(final Function1<? super List<BreachAccount>, Unit> onData,
                         final Function0<Unit> afterAccountsList,
                         final Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        super(1);
        this.$onData = (Function1) onData;
        this.$afterAccountsList = afterAccountsList;
        this.$onError = (Function1) onError;
    }

    public final void onResult(CommandResult<List<AccountData>, ? extends CommandError> it) {
        Intrinsics.checkNotNullParameter(it, "it");

        if (it instanceof CommandResult.CommandResultValue) {
            List<BreachAccount> users = new ArrayList<>();
            CommandResult.CommandResultValue<List<AccountData>, ? extends CommandError> commandResult = (CommandResult.CommandResultValue)it;

            if (commandResult.getValue() != null) {
                for (AccountData record : commandResult.getValue()) {
                    BreachAccount act = new BreachAccount();
                    act.setEmail(record.getEmail());
                    act.setConfirmed(record.isConfirmed());
                    act.setLeaks(record.getLeaks());
                    act.setProductAccount(NetworkInfo2.isProductAccount(record));
                    // Every server record counts as added, so isNew is true for each one.
                    act.setAccountAdded(true);

                    users.add(act);
                }

                // Makes sure the signed-in account is listed.
                if (AppConfig.hasAccountVisible) {
                    BreachAccount localUser = null;

                    for(BreachAccount breachAccount : users) {
                        if(Intrinsics.areEqual(breachAccount.getEmail(), LoginUtils.getEmail())) {
                            localUser = breachAccount;
                            break;
                        }
                    }

                    // Placeholder for the signed-in email: no leaks, unconfirmed, marked as a
                    // product account.
                    if (localUser == null) {
                        BreachAccount user = new BreachAccount();
                        user.setEmail(LoginUtils.getEmail());
                        user.setConfirmed(false);
                        user.setLeaks(new ArrayList());
                        user.setProductAccount(true);
                        user.setAccountAdded(true);

                        users.add(user);
                        // These calls save and republish the manager's current list, not users, so
                        // the placeholder reaches callers only through onData.
                        BreachAccountManager.instance.persistAccounts();
                        BreachAccountManager.instance.publishSortedAccounts(BreachAccountManager.instance.getAccounts());
                        BreachAccountManager.instance.loadFromPreferences();
                    }
                }

                // users is handed over as built and unsorted; sorting happens only through
                // publishSortedAccounts.
                this.$onData.invoke(users);
            }
            else
                BreachAccountManager.instance.loadFromPreferences();

            // Runs after onData on the value path and after the reload on the null path.
            this.$afterAccountsList.invoke();
        }
        else if (it instanceof CommandResult.CommandResultError) {
            this.$onError.invoke(((CommandResult.CommandResultError) it).getError());
        }
    }

    @Override
    public Object invoke(Object obj) {
        this.onResult((CommandResult<List<AccountData>, ? extends CommandError>) obj);

        return Unit.INSTANCE;
    }

    final Function1<List<BreachAccount>, Unit> $onData;
    final Function0<Unit> $afterAccountsList;
    final Function1<ActivationError<? extends CommandError>, Unit> $onError;
}
