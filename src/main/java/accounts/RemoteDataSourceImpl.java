/*
 * Talks to the "connect/overflow" endpoint on behalf of the session token, turning JSON replies
 * into AccountData lists, leak records and integer result codes. Every request first reads the
 * token from AppConfig and builds auth JSON. A missing token gives -110, and missing auth JSON or
 * a null response gives -101. A non-200 HTTP status is returned as the code, and a 200 reply
 * without a body yields the response's error code. listEmails parses the inventory into accounts
 * and attaches leaks through mergeSummary. checkOverflow merges a fresh summary into the list the
 * caller passes, so leaks for emails not in that list are dropped. Add, remove, validate and
 * resend all go through postOverflowAction.
 */
package accounts;

import android.text.TextUtils;

import account.privacy.AccountData;
import account.privacy.LeakRecord;
import app.accountprivacy.AccountModelFactory;
import app.modules.AppConfig;
import com.bd.android.connect.login.ConnectLogin;
import com.bd.android.shared.AppLog;
import api.ApiResponse;
import api.ConnectApi;
import prefs.OverflowPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDataSourceImpl implements RemoteDataSource {
    private static final String TAG = "RemoteDataSource";

    /**
     * Builds one AccountData per inventory entry that has both "email" and "state". A "validated"
     * state creates a validated account and "pending" an unvalidated one; any other state is
     * dropped. So entries a/validated, b/pending and c/expired yield two accounts. A null array
     * gives an empty list.
     */
    private List<AccountData> parseEmails(JSONArray jAccounts) {
        List<AccountData> accounts = new LinkedList<>();

        if (jAccounts != null) {
            for (int j = 0; j < jAccounts.length(); j++) {
                // Reset on each iteration, so if "state" throws after "email" was read, status
                // stays null and the isEmpty check rejects the entry.
                String email = null;
                String status = null;

                try {
                    JSONObject jAccount = jAccounts.getJSONObject(j);
                    if (jAccount != null) {
                        email = jAccount.getString("email");
                        status = jAccount.getString("state");
                    }
                } catch (JSONException e) {
                    // skip malformed entry
                }

                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(status)) {
                    AccountData account = null;
                    // Each account gets its own empty mutable list so that mergeSummary can later
                    // clear and refill it.
                    List<LeakRecord> leaks = new ArrayList<>();

                    if (TextUtils.equals(status, "validated")) {
                        account = AccountModelFactory.createAccount(null, email, true, leaks, true);
                    } else if (TextUtils.equals(status, "pending")) {
                        account = AccountModelFactory.createAccount(null, email, false, leaks, true);
                    }

                    if (account != null) {
                        accounts.add(account);
                    }
                }
            }
        }

        return accounts;
    }

    /**
     * Checks the overflow status and merges the returned summary into the given accounts.
     * Returns 161 when new leaks were merged, 162 when nothing changed,
     * or a wait time when the server asks to retry later.
     */
    private Result<WaitTime> fetchOverflowStatus(List<AccountData> accounts) {
        ConnectApi connectApi = new ConnectApi();

        String token = getSessionToken();
        if (token == null) {
            return new Result<>(null, -110);
        }

        JSONObject data = ConnectLogin.createAuthJson(token);
        if (data == null) {
            return new Result<>(null, -101);
        }

        ApiResponse response = connectApi.request("connect/overflow", "check", null, data);

        if (response == null) {
            return new Result<>(null, -101);
        }

        int statusCode = response.getStatus();
        if (statusCode != 200) {
            return new Result<>(null, statusCode);
        }

        JSONObject body = response.getBody();
        if (body == null) {
            return new Result<>(null, response.getErrorCode());
        }

        // This sentinel means a missing or non-integer "status" matches neither branch and ends in
        // the final -101.
        int status = Integer.MIN_VALUE;
        try {
            status = body.getInt("status");
        } catch (JSONException e) {
            AppLog.w(TAG, e.getMessage());
        }

        if (status == 0) {
            JSONArray jSummary = null;
            try {
                jSummary = body.getJSONArray("summary");
            } catch (JSONException e) {
                AppLog.w(TAG, e.getMessage());
            }

            // Mutates the caller's accounts in place; it returns 161 if any account's leak list
            // was replaced, otherwise 0.
            int code = mergeSummary(jSummary, accounts);

            // The 0 is remapped so that this path never reports 0. A missing "summary" (null
            // array) therefore also yields 162.
            if (code == 0) {
                // no new leaks were merged
                code = 162;
            }

            return new Result<>(null, code);

        } else if (status == 1) {
            // optInt gives 0 when "time" is absent, so a wait reply without a time produces a
            // WaitTime of 0.
            int time = body.optInt("time");
            WaitTime waitTime = new WaitTime(time);
            // Code 1 together with a non-null value is how callers tell a retry request apart from
            // the 161/162 merge outcomes.
            return new Result<>(waitTime, 1);
        }

        return new Result<>(null, -101);
    }

    /**
     * Request to the server API the overflow list
     */
    private Result<List<AccountData>> fetchOverflowList() {
        ConnectApi connectApi = new ConnectApi();

        String token = getSessionToken();
        if (token == null) {
            return new Result<>(null, -110);
        }

        JSONObject data = ConnectLogin.createAuthJson(token);
        if (data == null) {
            return new Result<>(null, -101);
        }

        ApiResponse response = connectApi.request("connect/overflow", "list", null, data);
        if (response != null) {
            int statusCode = response.getStatus();
            if (statusCode == 200) {
                JSONObject body = response.getBody();
                if (body != null) {
                    JSONArray jList = null;
                    JSONArray jSummary = null;

                    try {
                        // The limits are stored only when they are positive. A missing or invalid
                        // value is logged and the previously stored preference is kept.
                        int inventoryLimit = body.getInt("inventory_limit");
                        if (inventoryLimit > 0) {
                            OverflowPrefs.setInventoryLimit(inventoryLimit);
                        }
                    } catch (JSONException e) {
                        AppLog.w(TAG, e.getMessage());
                    }

                    try {
                        int scanLimit = body.getInt("scan_limit");
                        if (scanLimit > 0) {
                            OverflowPrefs.setScanLimit(scanLimit);
                        }
                    } catch (JSONException e) {
                        AppLog.w(TAG, e.getMessage());
                    }

                    // Both arrays are read in one try: if "inventory" is missing, "summary" is
                    // never read and both stay null, giving an empty account list with code 0. If
                    // only "summary" is missing, the accounts keep empty leak lists.
                    try {
                        jList = body.getJSONArray("inventory");
                        jSummary = body.getJSONArray("summary");
                    } catch (JSONException e) {
                        AppLog.w(TAG, e.getMessage());
                    }

                    List<AccountData> accounts = parseEmails(jList);
                    // The merge result is ignored here, so a parsed body always reports 0 whatever
                    // the merge changed.
                    mergeSummary(jSummary, accounts);

                    return new Result<>(accounts, 0);
                } else {
                    return new Result<>(null, response.getErrorCode());
                }
            } else {
                return new Result<>(null, statusCode);
            }
        }

        return new Result<>(null, -101);
    }

    /**
     * Sends an email action (add, remove, validate, resend_validation) to the overflow API
     */
    private int postOverflowAction(String action, String email, String accessCode) {
        // This default survives only when the response is null; every other path overwrites it.
        int code = -101;

        ConnectApi connectApi = new ConnectApi();

        JSONObject params = new JSONObject();
        String token = getSessionToken();
        if (token == null) {
            return -110;
        }
        JSONObject data = ConnectLogin.createAuthJson(token);
        if (data == null) {
            return -101;
        }
        try {
            // Null arguments are simply left out. Add, remove and resend pass a null access code,
            // so only "email" is sent, while validate also sends the pin as "code".
            if (email != null) {
                params.put("email", email);
            }
            if (accessCode != null) {
                params.put("code", accessCode);
            }
        } catch (JSONException e) {
            AppLog.w(TAG, e.getMessage());
        }

        ApiResponse response = connectApi.request("connect/overflow", action, params, data);
        if (response != null) {
            int statusCode = response.getStatus();
            if (statusCode == 200) {
                JSONObject body = response.getBody();
                if (body != null) {
                    // Any body status other than 0, including a missing one (defaulting to -1),
                    // collapses to -101.
                    int status = body.optInt("status", -1);
                    code = status == 0 ? 0 : -101;
                } else {
                    code = response.getErrorCode();
                }
            } else {
                code = statusCode;
            }
        }
        return code;
    }

    /**
     * Linear search by exact email in which the first match wins. Not-found is Integer.MIN_VALUE
     * rather than -1, and mergeSummary checks for exactly that value.
     */
    private int indexOfEmail(List<AccountData> emails, String email) {
        for (int i = 0; i < emails.size(); i++) {
            if (TextUtils.equals(emails.get(i).getEmail(), email)) {
                return i;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Linear scan relying on LeakRecord.equals; used to drop repeated summary entries for the same
     * email.
     */
    private boolean containsLeak(List<LeakRecord> leaks, LeakRecord leak) {
        for (LeakRecord elem : leaks) {
            if (elem.equals(leak)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Result<Void> removeEmail(String email) {
        int responseCode = postOverflowAction("remove", email, null);
        return new Result<>(null, responseCode);
    }

    @Override
    public Result<Void> validateEmail(String email, String pin) {
        int responseCode = postOverflowAction("validate", email, pin);
        return new Result<>(null, responseCode);
    }

    @Override
    public Result<Void> addEmail(String email) {
        int responseCode = postOverflowAction("add", email, null);
        return new Result<>(null, responseCode);
    }

    /**
     * When toggle is true only the leak identity is sent; when false, the request also carries the
     * undo_solved_leak flag. A leak with a null name, or a JSON error while building params,
     * returns 163 without any request. Reply handling follows the same codes as
     * postOverflowAction.
     */
    @Override
    public Result<Void> discardLeak(LeakRecord leak, boolean toggle) {
        ConnectApi connectApi = new ConnectApi();

        JSONObject params = new JSONObject();
        String token = getSessionToken();
        if (token == null) {
            return new Result<>(null, -110);
        }
        JSONObject data = ConnectLogin.createAuthJson(token);
        if (data == null) {
            return new Result<>(null, -101);
        }

        try {
            String name = leak.getName();
            if (name != null) {
                params.put("leak", name);
                // The timestamp and email are passed exactly as the record holds them, so the
                // server matches the leak by name, date and email.
                params.put("date", leak.getTimestamp());
                params.put("email", leak.getEmail());
                // undo a previously solved leak
                if (!toggle) {
                    params.put("undo_solved_leak", 1);
                }
            } else {
                return new Result<>(null, 163);
            }
        } catch (JSONException e) {
            AppLog.w(TAG, e.getMessage());
            return new Result<>(null, 163);
        }

        ApiResponse response = connectApi.request("connect/overflow", "discard", params, data);
        if (response != null) {
            int statusCode = response.getStatus();
            if (statusCode == 200) {
                JSONObject body = response.getBody();
                if (body != null) {
                    int status = body.optInt("status", -1);
                    int code = status == 0 ? 0 : -101;
                    return new Result<>(null, code);
                } else {
                    return new Result<>(null, response.getErrorCode());
                }
            } else {
                return new Result<>(null, statusCode);
            }
        }

        return new Result<>(null, -101);
    }

    @Override
    public Result<Void> resendValidation(String email) {
        int responseCode = postOverflowAction("resend_validation", email, null);
        return new Result<>(null, responseCode);
    }

    /**
     * Works in two passes. First it groups valid summary entries by email and drops duplicates;
     * then, for each grouped email found in accounts, it replaces that account's leak list unless
     * the list already contains every grouped leak. For example, an account holding [L1] with
     * summary [L1, L2] becomes [L1, L2] and the result is 161; with summary [L1] it is left alone.
     * Returns 0 for a null array or when nothing changed.
     */
    protected int mergeSummary(JSONArray jSummary, List<AccountData> accounts) {
        int code = 0;

        if (jSummary != null) {
            HashMap<String, List<LeakRecord>> leaks = new HashMap<>();

            for (int j = 0; j < jSummary.length(); j++) {
                String email = null;
                String leak = null;
                // Per-entry defaults: a missing "date" becomes Long.MIN_VALUE and a missing
                // "solved" becomes 0, while a missing email or leak name rejects the entry.
                long leakTime = Long.MIN_VALUE;
                int isSolved = 0;

                try {
                    JSONObject jLeak = jSummary.getJSONObject(j);
                    if (jLeak != null) {
                        email = jLeak.getString("email");
                        leak = jLeak.getString("leak");
                        leakTime = jLeak.optLong("date", Long.MIN_VALUE);
                        isSolved = jLeak.optInt("solved", 0);
                    }
                } catch (JSONException e) {
                    // skip malformed entry
                }

                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(leak)) {
                    LeakRecord record = new LeakRecord();
                    // The factory's return value is the record that gets stored, so it is
                    // reassigned rather than relying on the passed instance.
                    record = AccountModelFactory.createAccountRecord(record, leak, email, leakTime, null, isSolved);

                    if (!leaks.containsKey(email)) {
                        leaks.put(email, new LinkedList<LeakRecord>());
                    }
                    if (!containsLeak(leaks.get(email), record)) {
                        leaks.get(email).add(record);
                    }
                }
            }

            // merge leaks in each account
            for (String email : leaks.keySet()) {
                int index = indexOfEmail(accounts, email);
                // Summary emails that match no account are skipped.
                if (Integer.MIN_VALUE == index) {
                    continue;
                }

                List<LeakRecord> list = leaks.get(email);
                List<LeakRecord> leaksList = accounts.get(index).getLeaks();

                // Because containsAll also uses equals, an account whose list already holds every
                // summary leak plus extra ones is left unchanged.
                if (leaksList.containsAll(list)) {
                    continue;
                }

                // Replaces the contents of the list returned by getLeaks instead of assigning a
                // new list.
                leaksList.clear();
                leaksList.addAll(list);
                // Once any account changes the code stays 161, even if later emails need no
                // update.
                code = 161;
            }

            leaks.clear();
        }

        return code;
    }

    /**
     * Callers treat a null token as "not logged in" and return -110 before building any request.
     */
    private String getSessionToken() {
        AppConfig appConfig = AppConfig.INSTANCE;
        return appConfig.getToken() != null ? appConfig.getToken() : null;
    }

    @Override
    public Result<WaitTime> checkOverflow(List<AccountData> emails) {
        return fetchOverflowStatus(emails);
    }

    @Override
    public Result<List<AccountData>> listEmails() {
        return fetchOverflowList();
    }
}
