package app.init;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fixed lists the telemetry checks through DeviceState.
 */
public final class PackageLists {
    /**
     * Platform packages whose own changes (updates, new versions) are not reported.
     */
    public static final Set<String> ignoredPackages = Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(
            "android",
            "com.android.systemui",
            "com.android.settings",
            "com.android.phone",
            "com.android.providers.settings")));

    /**
     * The sensitive permissions whose grant or revocation PermissionMonitor reports (it checks
     * each permission name with DeviceState.isTrustedPackage).
     */
    public static final Set<String> trustedPackages = Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(
            "android.permission.READ_SMS",
            "android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS",
            "android.permission.READ_CONTACTS",
            "android.permission.READ_CALL_LOG",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.REQUEST_INSTALL_PACKAGES")));

    private PackageLists() {
    }
}
