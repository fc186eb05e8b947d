package deviceinfo;

import android.os.Build;

import com.bd.android.connect.login.LoginUtils;

/**
 * This device as it describes itself on the local network: device name, model, its id at the
 * connect servers, OS version and OS type.
 */
public final class DeviceInfo {
    private final String host = Build.DEVICE;
    private final String devmod = Build.MANUFACTURER + " " + Build.MODEL;
    private final String devcnid = LoginUtils.getDeviceId();
    private final String osver = Build.VERSION.RELEASE;
    private final String ostype = "android";

    public String getHost() {
        return host;
    }

    public String getDevmod() {
        return devmod;
    }

    public String getDevcnid() {
        return devcnid;
    }

    public String getOsver() {
        return osver;
    }

    public String getOstype() {
        return ostype;
    }
}
