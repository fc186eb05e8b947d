/*
 * Holds an action code, an error string id, a permission-request flag and typed text as an
 * immutable value object. equals and hashCode are both built from all four fields.
 */
package app.applock;

import kotlin.jvm.internal.Intrinsics;

public final class AppLockConfigureEvent {
    private final int action;
    private final int errorStringId;
    private final boolean requestPermission;
    private final String typedPass;

    public AppLockConfigureEvent(int action, int errorStringId, boolean requestPermission, String typedPass) {
        // A null typedPass fails here. That keeps typedPass.hashCode() in hashCode from ever
        // seeing null.
        Intrinsics.checkNotNullParameter(typedPass, "typedPass");
        this.action = action;
        this.errorStringId = errorStringId;
        this.requestPermission = requestPermission;
        this.typedPass = typedPass;
    }

    public final int getAction() {
        return action;
    }

    public final int getErrorStringId() {
        return errorStringId;
    }

    public final boolean getRequestPermission() {
        return requestPermission;
    }

    public final String getTypedPass() {
        return typedPass;
    }

    /**
     * Two events are equal when all four fields match. typedPass is compared with
     * Intrinsics.areEqual.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AppLockConfigureEvent)) return false;
        final AppLockConfigureEvent alConfigureEvent = (AppLockConfigureEvent) other;
        return action == alConfigureEvent.action && 
            errorStringId == alConfigureEvent.errorStringId && 
            requestPermission == alConfigureEvent.requestPermission && 
            Intrinsics.areEqual(typedPass, alConfigureEvent.typedPass);
    }

    /**
     * Folds the fields with multiplier 31 in the same order as equals. For action 1, errorStringId
     * 2 and requestPermission false, the result is 33, then 1023 times 31, which is 31713, plus
     * typedPass.hashCode().
     */
    public int hashCode() {
        int result = action;
        result = result * 31 + errorStringId;
        result = (result * 31 + (requestPermission ? 1 : 0)) * 31 + typedPass.hashCode();
        return result;
    }

    public String toString() {
        return "AlConfigureEvent(action=" + action + ", errorStringId=" + errorStringId + ", requestPermission=" + requestPermission + ", typedPass=" + typedPass + ")";
    }

}
