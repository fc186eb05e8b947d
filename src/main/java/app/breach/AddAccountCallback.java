/*
 * Handles the server's reply to the set-email command sent by BreachAccountManager.addAccount. On
 * success it builds an unconfirmed, leak-free entry for the email and merges it into a copy of the
 * manager's shared account list. It then makes that list the LiveData value, saves it to
 * preferences as JSON, republishes it sorted, records the check time and reloads from preferences,
 * and finally hands the current list to onData. On failure the command's error goes to onError,
 * and a result of any other type calls neither callback.
 */
package app.breach;

import account.privacy.LeakRecord;

import app.modules.CommandResult;
import app.modules.CommandError;
import app.modules.ActivationError;
import time.Clock;

import com.bd.android.connect.login.LoginUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.ServiceLocator;

final class AddAccountCallback extends Lambda implements functions.Callback {

    AddAccountCallback(final String email,
                       final Function1<? super ActivationError<? extends CommandError>, Unit> onError,
                       final Function1<? super Collection<BreachAccount>, Unit> onData) {
        // Arity 1 matches the single CommandResult argument that invoke receives.
        super(1);

        this.$email = email;
        this.$onError = onError;
        this.$onData = onData;
    }

    public final void onResult(CommandResult<Unit,? extends CommandError> it) {
        Intrinsics.checkNotNullParameter(it, "it");

        if (it instanceof CommandResult.CommandResultValue) {

            List<LeakRecord> newLeaks = new ArrayList<>();
            BreachAccount newAccount = new BreachAccount();
            newAccount.setEmail($email);
            newAccount.setConfirmed(false);
            newAccount.setLeaks(newLeaks);
            newAccount.setProductAccount(false);
            // New entries are marked added and non-product, so hasAddedNonProductAccount turns
            // true once this one is stored.
            newAccount.setAccountAdded(true);

            // Works on a copy so the list held by the LiveData is not changed in place; the copy
            // becomes the new value below.
            List<BreachAccount> breachAccounts = new ArrayList<>();
            List<BreachAccount> localAccounts = BreachAccountManager.instance.getAccounts();
            if(localAccounts != null) {
                breachAccounts.addAll(localAccounts);
            }

            BreachAccount localAccount = null;
            String email = $email;
            for (BreachAccount breachAccount : breachAccounts) {
                if (Intrinsics.areEqual(breachAccount.getEmail(), email)) {
                    localAccount = breachAccount;
                    break;
                }
            }

            // The signed-in account replaces its existing entry.
            if(Intrinsics.areEqual(this.$email, LoginUtils.getEmail())) {
                // Only the first entry with this email is dropped; for any other email the
                // existing entries stay and the new one is appended beside them.
                if(localAccount != null) {
                    int accountCount = breachAccounts.size();
                    for(int i = 0; i < accountCount; i++) {
                        if(Intrinsics.areEqual(this.$email, breachAccounts.get(i).getEmail())) {
                            breachAccounts.remove(i);
                            break;
                        }
                    }
                }
            }

            breachAccounts.add(newAccount);
            // setValue replaces the value at once, so the persistAccounts call below reads and
            // saves this exact list.
            BreachAccountManager.accounts.setValue(breachAccounts);

            BreachAccountManager manager = BreachAccountManager.instance;

            manager.persistAccounts();
            // publishSortedAccounts posts its values, and loadFromPreferences posts again from the
            // JSON just saved, so getAccounts below may still return the unsorted list set above.
            manager.publishSortedAccounts(manager.getAccounts());
            ServiceLocator.getPreferences().setLastBreachCheck(Clock.now());
            manager.loadFromPreferences();

            List<BreachAccount> accounts = manager.getAccounts();
            if(accounts != null) {
                $onData.invoke(accounts);
            }

        }
        else if (it instanceof CommandResult.CommandResultError) {
            $onError.invoke(((CommandResult.CommandResultError) it).getError());
        }
    }

    @Override
    public Object invoke(Object obj) {
        // Bridge for Kotlin callers; the unchecked cast requires the argument to be a
        // CommandResult.
        onResult((CommandResult<Unit, ? extends CommandError>) obj);

        return Unit.INSTANCE;
    }

    private final String $email;
    private final Function1 $onError;
    private final Function1 $onData;
}
