/*
 * Builds fresh AccountData and LeakRecord objects from plain field values. Each method creates a
 * new instance, sets each given value through its setter and returns it.
 */
package app.accountprivacy;

import account.privacy.AccountData;
import account.privacy.LeakRecord;

import java.util.Collection;
import java.util.List;

public final class AccountModelFactory {

    /**
     * The nullable accountAdded is passed through as is, so null stays null on the new object.
     */
    public static final AccountData createAccount(AccountData $this$CreateAccountModels, String email, boolean isConfirmed, List<LeakRecord> leaks, Boolean accountAdded) {
        AccountData accountData = new AccountData();
        AccountData it = accountData;
        it.setEmail(email);
        it.setConfirmed(isConfirmed);
        it.setLeaks(leaks);
        it.setAccountAdded(accountAdded);
        return accountData;
    }

    /**
     * The timestamp, info collection and solved count are stored exactly as given, and the
     * collection is handed straight to setInfo.
     */
    public static final LeakRecord createAccountRecord(LeakRecord $this$CreateAccountModels, String name, String email, Long timeStamp, Collection<String> info, Integer solved) {
        LeakRecord leakRecord = new LeakRecord();
        LeakRecord it = leakRecord;
        it.setName(name);
        it.setEmail(email);
        it.setTimestamp(timeStamp);
        it.setInfo(info);
        it.setSolved(solved);
        return leakRecord;
    }
}
