/*
 * Holds one monitored email address with its confirmation state, leak records and two flags, in a
 * form that Gson writes to and reads from preferences under the serialized names shown. The
 * account callbacks fill it through the setters, and the manager and comparators read it to count
 * unresolved leaks, test flags and order the list.
 */
package app.breach;

import account.privacy.AccountData;
import account.privacy.LeakRecord;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BreachAccount implements Serializable {

    @SerializedName("email")
    private String email;

    @SerializedName("confirmed")
    private boolean confirmed;

    @SerializedName("leaks")
    private List<LeakRecord> leaks;

    /**
     * Boxed, so a stored JSON entry without the key reads back as null; the flag checks in this
     * code compare against true or false explicitly, so null matches neither.
     */
    @SerializedName("isAccountAdded")
    private Boolean accountAdded;

    @SerializedName("lantaviaAccount")
    private Boolean productAccount;

    public final Boolean getProductAccount() {
        return this.productAccount;
    }

    public final Boolean getAccountAdded() {
        return this.accountAdded;
    }

    public final List<LeakRecord> getLeaks() {
        return this.leaks;
    }

    /** An account added since the last report. */
    public final boolean isNew() {
        // Null counts as not new.
        return Boolean.TRUE.equals(accountAdded);
    }

    public final boolean isConfirmed() {
        return this.confirmed;
    }

    public final String getEmail() {
        return this.email;
    }

    // Counts the leaks that are not marked as solved.
    public final int countUnresolvedLeaks() {
        List<LeakRecord> leaks = this.leaks;
        int count = 0;
        if (leaks != null) {
            for (LeakRecord it : leaks) {
                boolean unresolved = false;
                if (it != null) {
                    Integer solved = it.getSolved();
                    // Only a non-null solved value of exactly 0 counts: for solved values 0, 1,
                    // null, 0 the result is 2, and null records are skipped.
                    if (solved != null && solved.intValue() == 0) {
                        unresolved = true;
                    }
                }
                if (unresolved) {
                    ++count;
                }
            }
        }
        return count;
    }

    public final void setProductAccount(Boolean value) {
        this.productAccount = value;
    }

    public final void setAccountAdded(Boolean value) {
        this.accountAdded = value;
    }

    public final void setLeaks(List<LeakRecord> value) {
        this.leaks = value;
    }

    public final void setConfirmed(boolean value) {
        this.confirmed = value;
    }

    public final void setEmail(String value) {
        this.email = value;
    }

    @Override
    public boolean equals(Object other) {
        // Equality uses email, confirmed and accountAdded only, so entries that differ only in
        // leaks or product flag are equal; a receiver with a null email equals nothing, itself
        // included.
        boolean result = false;
        if (!(other instanceof BreachAccount)) {
            return false;
        }
        String email = this.email;
        if (email != null) {
            BreachAccount otherRecord = (BreachAccount) other;
            if (Intrinsics.areEqual(email, otherRecord.getEmail())
                    && this.confirmed == otherRecord.isConfirmed()
                    && Intrinsics.areEqual(this.accountAdded, otherRecord.getAccountAdded())) {
                result = true;
            }
        }
        return result;
    }
}
