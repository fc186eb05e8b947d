/*
 * Immutable value object carrying an action code, an error string resource id, a
 * permission-request flag and a typed password. Equality compares all four fields, using
 * Objects.equals for the password, and toString lists each of them.
 */
package antitheft2;

import java.util.Objects;

public final class AtConfigureEvent {

    private final int action;

    private final int errorStringId;

    private final boolean requestPermission;
    private final String typedPass;

    public AtConfigureEvent(int action, int errorStringId, boolean requestPermission, String typedPass) {
        this.action = action;
        this.errorStringId = errorStringId;
        this.requestPermission = requestPermission;
        this.typedPass = typedPass;
    }

    public final int getAction() {
        return this.action;
    }

    public final int getErrorStringId() {
        return this.errorStringId;
    }

    public final boolean getRequestPermission() {
        return this.requestPermission;
    }

    public final String getTypedPass() {
        return this.typedPass;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AtConfigureEvent)) {
            return false;
        }
        AtConfigureEvent atConfigureEvent = (AtConfigureEvent) obj;
        if (this.action != atConfigureEvent.action) {
            return false;
        }
        if (this.errorStringId != atConfigureEvent.errorStringId) {
            return false;
        }
        if (this.requestPermission != atConfigureEvent.requestPermission) {
            return false;
        }
        return Objects.equals(this.typedPass, atConfigureEvent.typedPass);
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31. For example, action 1, error id 2 and permission
        // true give ((1*31+2)*31+1)*31 = 31744, plus the password's hash.
        int hash = ((this.action * 31) + this.errorStringId) * 31;
        int permissionHash = this.requestPermission ? 1 : 0;
        return ((hash + permissionHash) * 31) + this.typedPass.hashCode();
    }

    @Override
    public String toString() {
        return "AtConfigureEvent(action=" + this.action + ", errorStringId=" + this.errorStringId + ", requestPermission=" + this.requestPermission + ", typedPass=" + this.typedPass + ")";
    }
}
