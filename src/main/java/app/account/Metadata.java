/*
 * Gson-mapped billing details (cycle, date and an optional auto-renew flag) with value equality
 * over all three fields.
 */
package app.account;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Metadata {

	@SerializedName("billingCycle")
	private final int billingCycle;

	@SerializedName("billingDate")
	private final long billingDate;

	/**
	 * Boxed, so it can hold null as a third state besides true and false.
	 */
	@SerializedName("autoRenew")
	private final Boolean autoRenew;

	public Metadata(int billingCycle, long billingDate, Boolean autoRenew) {
		this.billingCycle = billingCycle;
		this.billingDate = billingDate;
		this.autoRenew = autoRenew;
	}

	public final Boolean getAutoRenew() {
		return autoRenew;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Metadata)) return false;
		Metadata that = (Metadata) other;
		if (this.billingCycle != that.billingCycle) return false;
		if (this.billingDate != that.billingDate) return false;
		if (!Intrinsics.areEqual(this.autoRenew, that.autoRenew)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Worked example: billingCycle 1, billingDate 0 and autoRenew null give 31*(31*1+0)+0 =
		// 961; Long.hashCode folds the 64-bit date into an int by XOR of its two halves.
		result = ((result * 31) + (this.billingCycle));
		result = ((result * 31) + (Long.hashCode(this.billingDate)));
		result = ((result * 31) + (this.autoRenew != null ? this.autoRenew.hashCode() : 0));
		return result;
	}

	@Override
	public String toString() {
		return "Metadata(billingCycle=" + this.billingCycle + ", billingDate=" + this.billingDate + ", autoRenew=" + this.autoRenew + ")";
	}
}
