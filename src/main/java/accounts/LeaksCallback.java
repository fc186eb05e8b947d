/*
 * Callback interface that delivers an integer code together with a list of account data.
 */
package accounts;

import account.privacy.AccountData;

import java.util.List;

public interface LeaksCallback {
    void onLeaks(int code, List<AccountData> data);
}
