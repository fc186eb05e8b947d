package json;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversions.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** The array's items as strings, in order; null gives an empty list. */
    public static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
