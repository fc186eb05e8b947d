/*
 * Gson-mapped holder for a single "level" string, with value equality on that field.
 */
package app.account;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AppParams {

	@SerializedName("level")
	private final String level;

	public AppParams(String level) {
		this.level = level;
	}

	public final String getLevel() {
		return level;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof AppParams)) return false;
		AppParams that = (AppParams) other;
		if (!Intrinsics.areEqual(this.level, that.level)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Because the start value is 0, the result is just level.hashCode(), or 0 when level is
		// null.
		result = ((result * 31) + (this.level != null ? this.level.hashCode() : 0));
		return result;
	}

	@Override
	public String toString() {
		return "AppParams(level=" + this.level + ")";
	}
}
