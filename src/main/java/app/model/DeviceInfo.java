package app.model;

import android.os.Build;

/**
 * The device the analytics events come from.
 */
public final class DeviceInfo {
    public static final Companion Companion = new Companion();
    private static final DeviceInfo instance = new DeviceInfo(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.ID);

    private final String hwDeviceId;

    private DeviceInfo(String hwDeviceId) {
        this.hwDeviceId = hwDeviceId;
    }

    public String getHwDeviceId() {
        return hwDeviceId;
    }

    public static final class Companion {
        private Companion() {
        }

        public DeviceInfo getInstance() {
            return instance;
        }
    }
}
