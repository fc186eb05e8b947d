package scan2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed scan command whose fields are final, set either from JSON or from a Parcel.
 */
public class ScanCommand implements Parcelable {

	public static final Parcelable.Creator<ScanCommand> CREATOR = new Parcelable.Creator<ScanCommand>() {
		@Override
		public ScanCommand createFromParcel(Parcel source) {
			return new ScanCommand(source);
		}

		@Override
		public ScanCommand[] newArray(int size) {
			return new ScanCommand[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public final String id;
	public final String type;
	public final String[] params;
	public final String extra;
	public final String payload;

	private ScanCommand(String id, String type, String[] params, String extra, String payload) {
		this.id = id;
		this.type = type;
		this.params = params;
		this.extra = emptyToNull(extra);
		this.payload = payload;
	}

	private static String emptyToNull(String str) {
		return TextUtils.isEmpty(str) ? null : str;
	}

	/**
	 * Returns null for null or empty input, invalid JSON, or missing p, h, h.m or h.c. Only e and
	 * m are optional.
	 */
	public static ScanCommand fromJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		String id, type, extra, payload;
		String[] params;
		try {
			JSONObject object = new JSONObject(json);
			id = object.getString("p");

			JSONObject header = object.getJSONObject("h");
			type = header.getString("m");
			JSONArray array = header.getJSONArray("c");
			params = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				params[i] = array.getString(i);
			}
			// optString yields an empty string when e is missing, and the constructor turns that
			// into null.
			extra = header.optString("e");

			JSONObject meta = object.optJSONObject("m");
			// payload is null only when m is absent. A missing m.p yields an empty string, which
			// is not turned into null.
			payload = meta != null ? meta.optString("p") : null;
		} catch (JSONException ignore) {
			return null;
		}

		return new ScanCommand(id, type, params, extra, payload);
	}

	/**
	 * Field order must match the Parcel constructor exactly, or fields are read into the wrong
	 * slots.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.type);
		dest.writeStringArray(this.params);
		dest.writeString(this.extra);
		dest.writeString(this.payload);
	}

	protected ScanCommand(Parcel in) {
		this.id = in.readString();
		this.type = in.readString();
		this.params = in.createStringArray();
		this.extra = in.readString();
		this.payload = in.readString();
	}
}
