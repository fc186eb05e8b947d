/*
 * Holds a Wi-Fi network SSID with a mutable selected flag. Equality and hashing use the SSID
 * alone, and ordering compares SSIDs ignoring case.
 */
package app.command;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class NetworkName implements Comparable<NetworkName> {

    @Nullable
    private String ssid;
    private boolean selected;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Only the SSID is compared, so two instances with different selected flags are equal; two
        // null SSIDs are also equal.
        if (obj instanceof NetworkName) {
            return Intrinsics.areEqual(((NetworkName) obj).ssid, this.ssid);
        }
        return false;
    }

    /**
     * Throws if either SSID is null. Because it ignores case, "Home" and "home" compare as 0 even
     * though equals treats them as different.
     */
    @Override
    public int compareTo(@NonNull NetworkName other) {
        String ssid = this.ssid;
        Intrinsics.checkNotNull(ssid);
        Intrinsics.checkNotNull(other);
        String otherSsid = other.ssid;
        Intrinsics.checkNotNull(otherSsid);
        return StringsKt.compareTo(ssid, otherSsid, true);
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Nullable
    public final String getSsid() {
        return this.ssid;
    }

    @Override
    public int hashCode() {
        String ssid = this.ssid;
        // A null SSID hashes to 0, consistent with equals treating two null SSIDs as equal.
        return ssid != null ? ssid.hashCode() : 0;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setSsid(@Nullable String ssid) {
        this.ssid = ssid;
    }
}
