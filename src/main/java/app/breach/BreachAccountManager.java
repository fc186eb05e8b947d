/*
 * Keeps the monitored breach accounts in one shared LiveData list and sends each account command
 * through PushClient with a callback that applies the reply. Callbacks that change accounts write
 * the list, save it as JSON in preferences with persistAccounts and republish it sorted, while
 * loadFromPreferences reads that JSON back and publishes it the same way. Leak removal can be
 * delayed: scheduleLeakRemoval records a future per leak in a static map that cancelScheduledLeak,
 * isScheduled and RemoveLeakCallback consult, and reset cancels everything and drops the map. All
 * state is static, and the single instance is built in the static initializer.
 */
package app.breach;

import android.text.TextUtils;

import account.privacy.AccountCommand;
import account.privacy.LeakRecord;

import app.ServiceLocator;
import app.modules.ActivationError;
import app.modules.CommandError;
import app.notify.PushClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import androidx.lifecycle.MutableLiveData;

public final class BreachAccountManager implements AccountRepository {
    public static int leakCount;

    /**
     * Gson needs the full generic type to turn the JSON back into BreachAccount objects instead of
     * plain maps.
     */
    private static Type accountListType = new TypeToken<List<? extends BreachAccount>>() {
    }.getType();

    /**
     * Starts as an empty list, but publishSortedAccounts(null) posts null, so readers check for
     * null.
     */
    public static MutableLiveData<List<BreachAccount>> accounts = new MutableLiveData(new LinkedList());
    /**
     * Holds one pending future per leak; it becomes null after reset and is not recreated, so
     * later scheduling returns early and isScheduled answers false.
     */
    private static Map<LeakRecord, ScheduledFuture<?>> scheduledChecks = new HashMap();
    public static final BreachAccountManager instance;

    /**
     * Runs on the executor thread made by scheduleLeakRemoval once the delay ends, and sends the
     * delete command for the leak.
     */
    private static void runDelayedLeakRemoval(LeakRecord leak,
                                              Function0<Unit> onData,
                                              Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        Intrinsics.checkNotNullParameter(onData, "$onData");
        Intrinsics.checkNotNullParameter(onError, "$onError");

        BreachAccountManager.instance.removeLeak(leak, onData, onError);
    }

    /**
     * Removes the entry first, so isScheduled turns false at once; cancel(false) stops a task that
     * has not started and leaves a running one alone. It does nothing for an unknown leak or after
     * reset.
     */
    @Override
    public void cancelScheduledLeak(LeakRecord leak) {
        Map<LeakRecord, ScheduledFuture<?>> map = BreachAccountManager.getScheduledChecks();
        if (map != null) {
            ScheduledFuture<?> scheduledFuture;
            scheduledFuture = (ScheduledFuture)map.remove(leak);
            if (scheduledFuture != null) {
                scheduledFuture.cancel(false);
            }

        }
    }

    /**
     * Sends SetEmailCommand; AddAccountCallback adds the email locally only after the server
     * accepts it.
     */
    public void addAccount(String email,
                           Function1<? super Collection<BreachAccount>, Unit> onData,
                           Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(onData, "onData");
        Intrinsics.checkNotNullParameter(onError, "onError");

        AccountCommand.SetEmailCommand command = new AccountCommand.SetEmailCommand(
                email,
                new AddAccountCallback(email, onError, onData)
        );
        PushClient.INSTANCE.send(command);
    }

    /**
     * Only forwards the flag; EnableMonitoringCallback reports the outcome and no local state
     * changes.
     */
    public void setMonitoring(boolean enabled,
                              Function0<Unit> onData,
                              Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        Intrinsics.checkNotNullParameter(onData, "onData");
        Intrinsics.checkNotNullParameter(onError, "onError");

        AccountCommand.SetEnabledCommand command = new AccountCommand.SetEnabledCommand(
                enabled,
                new EnableMonitoringCallback(onData, onError)
        );
        PushClient.INSTANCE.send(command);
    }

    /**
     * Sends DeleteLeakCommand at once; on success RemoveLeakCallback drops the leak's schedule
     * entry so isScheduled reads false.
     */
    public final void removeLeak(LeakRecord leak,
                                 Function0<Unit> onData,
                                 Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        Intrinsics.checkNotNullParameter(leak, "leak");
        Intrinsics.checkNotNullParameter(onData, "onData");
        Intrinsics.checkNotNullParameter(onError, "onError");

        AccountCommand.DeleteLeakCommand command = new AccountCommand.DeleteLeakCommand(
                leak,
                new RemoveLeakCallback(leak, onData, onError)
        );
        PushClient.INSTANCE.send(command);
    }

    /**
     * Sends GetLeaksCommand; LoadAccountsCallback turns the reply into entries for onData and runs
     * afterAccountsList after it, or falls back to the saved list when the reply carries no value.
     */
    public void loadAccounts(Function1<? super List<BreachAccount>, Unit> onData,
                             Function1<? super ActivationError<? extends CommandError>, Unit> onError,
                             Function0<Unit> afterAccountsList) {
        Intrinsics.checkNotNullParameter(onData, "onData");
        Intrinsics.checkNotNullParameter(onError, "onError");
        Intrinsics.checkNotNullParameter(afterAccountsList, "afterAccountsList");

        AccountCommand.GetLeaksCommand command = new AccountCommand.GetLeaksCommand(
                new LoadAccountsCallback(onData, afterAccountsList, onError)
        );
        PushClient.INSTANCE.send(command);
    }

    /**
     * Sends RegisterEmailCommand for the email; on success RemoveAccountCallback drops the first
     * matching local entry and saves the result.
     */
    public void removeAccount(String email,
                              Function1<? super Collection<BreachAccount>, Unit> onData,
                              Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(onData, "onData");
        Intrinsics.checkNotNullParameter(onError, "onError");

        AccountCommand.RegisterEmailCommand command = new AccountCommand.RegisterEmailCommand(
                email,
                new RemoveAccountCallback(onError, email, onData)
        );
        PushClient.INSTANCE.send(command);
    }

    /**
     * Sends DeleteEmailCommand for the email; RequestCodeCallback only reports success or failure.
     */
    public void requestConfirmationCode(String email,
                                        Function0<Unit> onData,
                                        Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(onData, "onData");
        Intrinsics.checkNotNullParameter(onError, "onError");

        AccountCommand.DeleteEmailCommand command = new AccountCommand.DeleteEmailCommand(
                email,
                new RequestCodeCallback(onData, onError)
        );
        PushClient.INSTANCE.send(command);
    }

    /**
     * Sends ConfirmCodeCommand with the email and code; on success ConfirmCodeCallback marks the
     * matching local entry as confirmed.
     */
    public void confirmAccount(String email,
                               String code,
                               Function0<Unit> onData,
                               Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(onData, "onData");
        Intrinsics.checkNotNullParameter(onError, "onError");

        AccountCommand.ConfirmCodeCommand command = new AccountCommand.ConfirmCodeCommand(
                email,
                code,
                new ConfirmCodeCallback(onData, onError, email)
        );
        PushClient.INSTANCE.send(command);
    }

    // Removes the leak after a delay unless cancelScheduledLeak is called first.
    public void scheduleLeakRemoval(LeakRecord leak,
                                    Function0<Unit> onData,
                                    Function1<? super ActivationError<? extends CommandError>, Unit> onError) {
        Intrinsics.checkNotNullParameter(onData, "onData");
        Intrinsics.checkNotNullParameter(onError, "onError");

        // A null leak, or a map dropped by reset, schedules nothing and calls neither callback.
        if (leak == null) {
            return;
        }

        Map<LeakRecord, ScheduledFuture<?>> scheduledChecks = getScheduledChecks();
        if (scheduledChecks == null) {
            return;
        }

        // Each call gets its own single-thread executor; shutdown right after scheduling refuses
        // new work but by default still runs the delayed task, after which the thread ends.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture<?> scheduledFuture = service.schedule(() -> {
            runDelayedLeakRemoval(leak, onData, onError);
        }, 10, TimeUnit.SECONDS);
        service.shutdown();
        Intrinsics.checkNotNullExpressionValue(scheduledFuture, "newSingleThreadScheduled\u2026 onError) }, 10, SECONDS)");
        // Scheduling the same leak twice keeps only the newest task: the older future is
        // cancelled, so the 10-second delay restarts from this call.
        ScheduledFuture<?> previousFuture = scheduledChecks.put(leak, scheduledFuture);
        if (previousFuture != null) {
            previousFuture.cancel(false);
        }
    }

    public final void reset() {
        // Cancels without interrupting, so a removal already under way still sends its command.
        Map map = (Map) scheduledChecks;
        if (map != null) {
            for (Object future : map.values()) {
                ((ScheduledFuture<?>) future).cancel(false);
            }
            map.clear();
        }

        scheduledChecks = null;
    }

    private BreachAccountManager() {
    }

    public int countAllLeaks() {
        // Sums the unresolved leaks over all accounts and returns 0 when the list is null; for
        // accounts with 2 and 1 unresolved leaks it returns 3.
        List<BreachAccount> list = this.getAccounts();
        int count = 0;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                count += list.get(i).countUnresolvedLeaks();
            }
        }
        return count;
    }

    @Override
    public List<BreachAccount> getAccounts() {
        return accounts.getValue();
    }

    public final boolean hasAddedNonProductAccount() {
        List<BreachAccount> list = this.getAccounts();
        if (list != null) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                BreachAccount it = (BreachAccount) iterator.next();
                // Null flags never match, since both are compared to exact Boolean values.
                if (Intrinsics.areEqual(it.getProductAccount(), false) &&
                        Intrinsics.areEqual(it.getAccountAdded(), true)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasUnconfirmedAccount() {
        List<BreachAccount> list = this.getAccounts();
        if (list != null) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                BreachAccount it = (BreachAccount) iterator.next();
                if (!it.isConfirmed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasConfirmedProductAccount() {
        List<BreachAccount> list = this.getAccounts();
        if (list != null) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                BreachAccount it = (BreachAccount) iterator.next();
                if (Intrinsics.areEqual(it.getProductAccount(), true) &&
                        it.isConfirmed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void loadFromPreferences() {
        String json = ServiceLocator.getPreferences().getBreachAccountsJson();
        // An empty or missing value leaves the current list untouched.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            List list = (List)gson.fromJson(json, accountListType);
            this.publishSortedAccounts(list);
        }
    }

    // The sorts are stable, so the last comparator decides first.
    public final void publishSortedAccounts(List<BreachAccount> list) {
        // Observers may first get an empty list, or only the sorted one, because values posted
        // before the main thread runs collapse to the last.
        accounts.postValue(new LinkedList());
        MutableLiveData accountList = accounts;
        List sortedList1;
        List sortedList2;
        List sortedList3 = null;
        if (list != null) {
            // Example: for A (product, unconfirmed, 3 leaks), B (not product, confirmed, 5 leaks)
            // and C (product, confirmed, 1 leak), sorting by leak count gives B, A, C, then by
            // confirmation B, C, A, then by product flag C, A, B.
            sortedList1 = CollectionsKt.sortedWith(list, (Comparator)(new LeakCountComparator()));
            if (sortedList1 != null) {
                sortedList2 = CollectionsKt.sortedWith(sortedList1, (Comparator)(new ConfirmedComparator()));
                if (sortedList2 != null) {
                    sortedList3 = CollectionsKt.sortedWith(sortedList2, (Comparator)(new ProductAccountComparator()));
                }
            }
        }

        // A null input list posts null as the new value.
        accountList.postValue(sortedList3);
    }

    public final void saveAccounts(List<BreachAccount> list) {
        Gson gson = new Gson();
        // The list must be non-null, because it is copied into a LinkedList before Gson writes it.
        String accountListData = gson.toJson(new LinkedList(list), accountListType);
        ServiceLocator.getPreferences().setBreachAccountsJson(accountListData);
    }

    public final void persistAccounts() {
        // Saves whatever the LiveData holds at this moment; values posted but not yet delivered
        // are not included.
        saveAccounts(getAccounts());
    }

    static {
        instance = new BreachAccountManager();
    }

    /**
     * Returns the live map, not a copy, or null after reset.
     */
    public static final Map getScheduledChecks() {
        return scheduledChecks;
    }

    /**
     * True from scheduling until cancelScheduledLeak, reset or a successful delete result removes
     * the entry; a failed delete leaves it true.
     */
    @Override
    public boolean isScheduled(LeakRecord leak) {
        Map map = scheduledChecks;
        return map != null ? map.containsKey(leak) : false;
    }
}
