package com.lantavia.antitheft.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bd.android.shared.AppLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * State checks and settings refresh of the Antitheft feature, on top of the
 * {@link AntitheftController}.
 */
final class AppLockEvent {

    private AppLockEvent() {
    }

    /**
     * Reads the Antitheft settings kept in the cloud and applies them. This blocks, so it runs off
     * the main thread.
     */
    static void refreshConfig(Context context) {
        AntitheftController controller = AntitheftController.getInstance();
        JSONObject config = CloudMessageManager.fetchConfig();
        if (controller == null || config == null) {
            return;
        }
        if (config.has("alarm")) {
            controller.setAlarmEnabled(config.optBoolean("alarm"));
        }
        if (config.has("siren")) {
            controller.setSirenEnabled(config.optBoolean("siren"));
        }
        if (config.has("camera")) {
            controller.setCameraEnabled(config.optBoolean("camera"));
        }
    }

    /**
     * The permissions Antitheft uses that are not granted yet.
     */
    static List<String> getRequiredPermissions(Context context) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        permissions.add(Manifest.permission.CAMERA);
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    static boolean hasDeviceAdmin() {
        AntitheftController controller = AntitheftController.getInstance();
        return controller != null && controller.isActive();
    }

    /**
     * Antitheft needs the device administration feature of the system.
     */
    static boolean isSupported() {
        AntitheftController controller = AntitheftController.getInstance();
        return controller != null && controller.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_DEVICE_ADMIN);
    }

    /**
     * Protected: device administrator, location on and every permission granted.
     */
    static boolean isProtected() {
        AntitheftController controller = AntitheftController.getInstance();
        if (controller == null || !controller.isActive()) {
            return false;
        }
        Context context = controller.getContext();
        return LocationProvider.getInstance(context).isLocationEnabled()
                && getRequiredPermissions(context).isEmpty();
    }

    static boolean checkConnectivity(Context context) {
        return AppLog.isNetworkAvailable(context);
    }
}
