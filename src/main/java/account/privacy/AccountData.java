/*
 * Gson-mapped record of one account: its email, whether it is confirmed, whether it was added, and
 * its leak records. It is the element type of the list returned through GetLeaksCommand. Setters
 * let callers fill or change fields after deserialization, and equals compares only email,
 * confirmed and accountAdded.
 */
package account.privacy;

import util.Checks;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class AccountData implements Serializable {
    @SerializedName("confirmed")
    private boolean confirmed;
    @SerializedName("email")
    private String email;
    public final boolean isConfirmed() {
        return this.confirmed;
    }

    public final String getEmail() {
        return this.email;
    }

    /**
     * Order of the account in the list: confirmed accounts (0) before those waiting for their
     * validation code (1).
     */
    public final int getSortKey() {
        return this.confirmed ? 0 : 1;
    }

    public final List<LeakRecord> getLeaks() {
        return this.leaks;
    }

    /**
     * This value is boxed, so it stays null when the JSON lacks isAccountAdded; equals compares it
     * through Checks.equal for that reason.
     */
    public final Boolean getAccountAdded() {
        return this.accountAdded;
    }

    public final void setAccountAdded(final Boolean accountAdded) {
        this.accountAdded = accountAdded;
    }

    public final void setConfirmed(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void setEmail(final String email) {
        this.email = email;
    }

    public final void setLeaks(final List<LeakRecord> leaks) {
        this.leaks = leaks;
    }

    @SerializedName("leaks")
    private List<LeakRecord> leaks;
    @SerializedName("isAccountAdded")
    private Boolean accountAdded;

    @Override
    public boolean equals(final Object o) {
        // An instance with a null email equals nothing, not even itself. Leaks are not compared,
        // so two accounts that differ only in their leak lists count as equal.
        if (o instanceof AccountData && this.email != null) {
            final AccountData accountData = (AccountData) o;
            return Checks.equal(this.email, accountData.email) && this.confirmed == accountData.confirmed && Checks.equal(this.accountAdded, accountData.accountAdded);
        }
        return false;
    }
}
