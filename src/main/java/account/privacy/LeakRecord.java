/*
 * Gson-mapped record holding an email, a name, info strings, a solved value and a timestamp; it
 * appears in AccountData's leak list and in DeleteLeakCommand. The no-argument constructor starts
 * timestamp and solved at -1 rather than null. Gson keeps those defaults when the JSON lacks the
 * fields.
 */
package account.privacy;

import android.text.TextUtils;

import util.Checks;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;

public final class LeakRecord implements Serializable {
    @SerializedName("email")
    private String email;

    public final String getEmail() {
        return this.email;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getSolved() {
        return this.solved;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final void setEmail(final String email) {
        this.email = email;
    }

    /**
     * info is not compared in equals, so records that differ only in info are equal.
     */
    public final void setInfo(final Collection<String> info) {
        this.info = info;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setSolved(final Integer solved) {
        this.solved = solved;
    }

    public final void setTimestamp(final Long timestamp) {
        this.timestamp = timestamp;
    }

    @SerializedName("info")
    private Collection<String> info;
    @SerializedName("name")
    private String name;
    @SerializedName("solved")
    private Integer solved;
    @SerializedName("timestamp")
    private Long timestamp;

    public LeakRecord() {
        this.timestamp = -1L;
        this.solved = -1;
    }

    @Override
    public boolean equals(final Object o) {
        // TextUtils.equals treats two null strings as equal, so records without an email or a name
        // can still match.
        return o instanceof LeakRecord && (TextUtils.equals(this.email, ((LeakRecord) o).email) && TextUtils.equals(this.name, ((LeakRecord) o).name) && Checks.equal(this.timestamp, ((LeakRecord) o).timestamp) && Checks.equal(this.solved, ((LeakRecord) o).solved));
    }
}
