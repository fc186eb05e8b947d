package devicelock;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the device is protected by a screen lock (PIN, pattern, password or biometrics).
 */
public final class DeviceLockChecker {

    private DeviceLockChecker() {
    }

    /** True when no secure screen lock is set. */
    public static boolean isDeviceLockMissing(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard == null) {
            return true;
        }
        boolean secure = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? keyguard.isDeviceSecure()
                : keyguard.isKeyguardSecure();
        return !secure;
    }

    /** True when a secure screen lock is set. */
    public static boolean isDeviceLockEnabled(Context context) {
        return !isDeviceLockMissing(context);
    }
}
