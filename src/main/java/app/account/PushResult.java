/*
 * Gson-mapped wrapper for the push id given to a successful registration listener, with value
 * equality on that id.
 */
package app.account;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PushResult {

	@SerializedName("pushId")
	private final String pushId;

	public PushResult(String pushId) {
		this.pushId = pushId;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof PushResult)) return false;
		PushResult that = (PushResult) other;
		if (!Intrinsics.areEqual(this.pushId, that.pushId)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Starting from 0, the result is simply pushId.hashCode(), or 0 for a null id.
		result = ((result * 31) + (this.pushId != null ? this.pushId.hashCode() : 0));
		return result;
	}

	@Override
	public String toString() {
		return "PushResult(pushId=" + this.pushId + ")";
	}
}
