package common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bd.android.shared.NotInitializedException;

/**
 * Subscription data of this device kept across restarts (preferences "bd.device.info"): the id
 * of the service the device is attached to. reset forgets it.
 */
public class DeviceInfo {
    private static final String PREFS = "bd.device.info";
    private static final String KEY_SERVICE_ID = "service_id";
    private static DeviceInfo instance;

    private final SharedPreferences prefs;

    private DeviceInfo(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new DeviceInfo(app != null ? app : context);
        }
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            throw new NotInitializedException("DeviceInfo not initialized. Call DeviceInfo.init(context) first.");
        }
        return instance;
    }

    /** @return the id of the service this device is attached to, or null */
    public String getServiceId() {
        return prefs.getString(KEY_SERVICE_ID, null);
    }

    public void reset() {
        prefs.edit().clear().apply();
    }
}
