/*
 * Gson-mapped account profile with a name, email and profile icon URL, compared and hashed by all
 * three fields; the fields are final, so an instance never changes after construction.
 */
package app.account;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AccountInfo {

	@SerializedName("name")
	private final String name;

	@SerializedName("email")
	private final String email;

	@SerializedName("profileIconUrl")
	private final String profileIconUrl;

	/**
	 * Any argument may be null; equals, hashCode and toString all handle null fields.
	 */
	public AccountInfo(String name, String email, String profileIconUrl) {
		this.name = name;
		this.email = email;
		this.profileIconUrl = profileIconUrl;
	}

	public final String getEmail() {
		return email;
	}

	public final String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof AccountInfo)) return false;
		AccountInfo that = (AccountInfo) other;
		// Intrinsics.areEqual is null-safe, so two instances whose names are both null count as
		// equal on that field.
		if (!Intrinsics.areEqual(this.name, that.name)) return false;
		if (!Intrinsics.areEqual(this.email, that.email)) return false;
		if (!Intrinsics.areEqual(this.profileIconUrl, that.profileIconUrl)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// A null field adds 0, so an instance with all three fields null hashes to 0; the
		// multiplier of 31 makes field order matter.
		result = ((result * 31) + (this.name != null ? this.name.hashCode() : 0));
		result = ((result * 31) + (this.email != null ? this.email.hashCode() : 0));
		result = ((result * 31) + (this.profileIconUrl != null ? this.profileIconUrl.hashCode() : 0));
		return result;
	}

	@Override
	public String toString() {
		return "AccountInfo(name=" + this.name + ", email=" + this.email + ", profileIconUrl=" + this.profileIconUrl + ")";
	}
}
