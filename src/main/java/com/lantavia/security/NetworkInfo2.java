package com.lantavia.security;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import account.privacy.AccountData;

import app.photo.PhotoInfo;

import com.bd.android.connect.login.LoginUtils;
import com.bd.android.shared.AppLog;

import java.text.DateFormat;
import java.util.Date;

/**
 * Static helpers shared by the screens: connectivity, VPN availability, permission checks, the
 * accessibility settings screen, the snap photo and account-state flags, photo dates and
 * product-account checks.
 */
public final class NetworkInfo2 {
    private static final String TAG = "NetworkInfo2";
    private static final String PREFS = "network_info";

    private NetworkInfo2() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True while the device has a connected network.
     */
    public static boolean isOnline() {
        return AppLog.isNetworkAvailable(BDApplication.instance);
    }

    /**
     * True when the app opens web links (an installed browser).
     */
    public static boolean isBrowser(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://www.example.com"));
        for (android.content.pm.ResolveInfo info : context.getPackageManager()
                .queryIntentActivities(web, PackageManager.MATCH_ALL)) {
            if (info.activityInfo != null && packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCameraPermission() {
        Context context = BDApplication.instance;
        return context != null
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Remembers whether the user granted the camera for snap photo. */
    public static void setCameraPermissionGranted(boolean granted) {
        Context context = BDApplication.instance;
        if (context != null) {
            prefs(context).edit().putBoolean("camera_permission_granted", granted).apply();
        }
    }

    /** Snap photo can run: a front camera and the camera permission. */
    public static boolean isSnapPhotoSupported() {
        return hasCameraPermission() && com.lantavia.security.applock.AppLockHelper.INSTANCE.hasFrontCamera();
    }

    /** Google Play services, which draw the map, are present. */
    public static boolean isMapAvailable(android.app.Activity activity) {
        return activity != null && com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity) == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    /** The central app is configured and not installed, so its banner is offered. */
    public static boolean shouldShowCentralBanner(android.app.Activity activity) {
        if (activity == null || AppConfig.CENTRAL_APP_PACKAGE_NAME.isEmpty()) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(AppConfig.CENTRAL_APP_PACKAGE_NAME, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * True when the app may both receive and read SMS messages.
     */
    public static boolean hasSmsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the user granted this app notification access (its notification listener).
     */
    public static boolean hasNotificationAccess(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * The VPN is offered when this build bundles it and the device can run a VPN service.
     */
    public static boolean isVpnAvailable() {
        return AppConfig.hasVpn && isVpnSupported();
    }

    /**
     * A device can run a VPN when it already granted this app VPN consent or has the system
     * screen that asks for it (some TV and car builds do not).
     */
    public static boolean isVpnSupported() {
        Context context = BDApplication.instance;
        if (context == null) {
            return false;
        }
        try {
            Intent consent = VpnService.prepare(context);
            return consent == null || consent.resolveActivity(context.getPackageManager()) != null;
        } catch (RuntimeException e) {
            Log.w(TAG, "VPN service not usable", e);
            return false;
        }
    }

    /**
     * Opens the system accessibility settings; the result comes back to the fragment with this
     * request code. Nothing happens without a fragment or a settings screen.
     */
    public static void openAccessibilitySettings(Fragment fragment, int requestCode) {
        openAccessibilitySettingsWithArgs(fragment, requestCode, null);
    }

    /**
     * Same, with the arguments handed to the settings screen as extras.
     */
    public static void openAccessibilitySettingsWithArgs(Fragment fragment, int requestCode, Bundle args) {
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (args != null) {
            intent.putExtras(args);
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | IllegalStateException e) {
            Log.w(TAG, "cannot open accessibility settings", e);
        }
    }

    /**
     * Date and time the photo was taken, in the device locale.
     */
    public static String formatDate(PhotoInfo photo) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(photo.getTime()));
    }

    /**
     * True for the account the user is signed in with (the e-mail compared case-insensitively).
     */
    public static boolean isProductAccount(AccountData record) {
        String userEmail = LoginUtils.getUserEmail();
        return userEmail != null && record.getEmail() != null && userEmail.equalsIgnoreCase(record.getEmail());
    }

    /**
     * Remembers that the user turned snap photo on (or off) in the app.
     */
    public static void setSnapPhotoEnabled(boolean enabled) {
        Context context = BDApplication.instance;
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean("snap_photo_enabled", enabled).apply();
    }

    /**
     * Records the account connection state: whether the stored credentials were rejected, and the
     * reason code given with it.
     */
    public static void setNetworkState(Context context, boolean credentialsInvalid, int reason) {
        prefs(context).edit()
                .putBoolean("credentials_invalid", credentialsInvalid)
                .putInt("credentials_reason", reason)
                .apply();
    }

    /**
     * Shows a price as a former, discounted one: struck through, and in the given colour resource
     * when one is given.
     */
    public static void markDiscounted(android.widget.TextView textView, Integer colorRes) {
        textView.setPaintFlags(textView.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
        if (colorRes != null) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
        }
    }
}
