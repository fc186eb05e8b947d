/*
 * Immutable value pairing a status string with an integer HTTP code. Equality, hashing and the
 * text form all use both fields, so two events with the same pair compare equal and hash alike.
 */
package app.events3;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceMergeEvent {
    private final int httpCode;
    private final String status;

    public DeviceMergeEvent(String status, int httpCode) {
        // A null status throws here, which is what lets hashCode call status.hashCode() with no
        // null guard.
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
        this.httpCode = httpCode;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceMergeEvent)) {
            return false;
        }
        DeviceMergeEvent deviceMergeEvent = (DeviceMergeEvent) obj;
        return Intrinsics.areEqual(this.status, deviceMergeEvent.status) && this.httpCode == deviceMergeEvent.httpCode;
    }

    public final int getHttpCode() {
        return this.httpCode;
    }

    public final String getStatus() {
        return this.status;
    }

    public int hashCode() {
        return (this.status.hashCode() * 31) + Integer.hashCode(this.httpCode);
    }

    public String toString() {
        return "DeviceMergeEvent(status=" + this.status + ", httpCode=" + this.httpCode + ")";
    }
}
