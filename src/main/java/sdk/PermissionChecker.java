package sdk;

import android.content.pm.PackageManager;

import com.lantavia.security.BDApplication;

/**
 * Tells whether this app holds a permission, for the modules that only accept commands from an
 * app holding their send permission.
 */
public final class PermissionChecker {
    public static final PermissionChecker INSTANCE = new PermissionChecker();

    private PermissionChecker() {
    }

    public boolean hasPermission(String permission) {
        return BDApplication.instance != null
                && BDApplication.instance.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
