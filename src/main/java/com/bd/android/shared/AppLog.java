package com.bd.android.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import logging.ErrorListener;

/**
 * Logging and device/app state helpers shared by the app and its SDK modules. Verbose and debug
 * output is written only in debug mode; nothing is written while logging is disabled.
 */
public final class AppLog {

    /** Debug build flag. Read by some classes once, when they load. */
    public static boolean DEBUG = false;

    /** Debug mode: enables verbose and debug output. Set through setDebugMode. */
    public static boolean b = false;

    private static volatile boolean loggingEnabled = true;

    private static final String PREFS = "bd_shared_app_log";
    private static final String KEY_USER_ID = "user_identifier";

    private AppLog() {
    }

    // ---- switches ----

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static void setDebugMode(boolean debug) {
        b = debug;
    }

    public static boolean isDebugMode(Context context) {
        return b;
    }

    public static boolean isDebug() {
        return b;
    }

    public static boolean isDebugBuild() {
        return DEBUG;
    }

    /** Debug output is also meant for the log file, so file logging follows debug mode. */
    public static boolean isFileLoggingEnabled() {
        return b;
    }

    // ---- logging ----

    private static String tagOf(Object tag) {
        return tag == null ? "AppLog" : String.valueOf(tag);
    }

    private static boolean verboseOn() {
        return loggingEnabled && b;
    }

    public static void v(String tag, String message) {
        if (verboseOn()) Log.v(tagOf(tag), String.valueOf(message));
    }

    public static void verbose(String tag, String message) {
        v(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        v(tag, message);
    }

    public static void trace(Object tag, String message) {
        if (verboseOn()) Log.v(tagOf(tag), String.valueOf(message));
    }

    public static void d(String tag, String message) {
        if (verboseOn()) Log.d(tagOf(tag), String.valueOf(message));
    }

    public static void debug(Object tag, String message) {
        if (verboseOn()) Log.d(tagOf(tag), String.valueOf(message));
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        if (loggingEnabled) Log.i(tagOf(tag), String.valueOf(message));
    }

    public static void w(String tag, String message) {
        if (loggingEnabled) Log.w(tagOf(tag), String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void warning(String tag, String message) {
        w(tag, message);
    }

    public static void logError(String tag, String message) {
        if (loggingEnabled) Log.e(tagOf(tag), String.valueOf(message));
    }

    public static void logError(String tag, Throwable error) {
        if (loggingEnabled) Log.e(tagOf(tag), String.valueOf(error), error);
    }

    public static void logException(String tag, Throwable error) {
        logError(tag, error);
    }

    /**
     * Logs the exception and hands it to the listener, which may forward it to crash reporting.
     */
    public static void logException(ErrorListener listener, Throwable error) {
        logError((String) null, error);
        if (listener != null) {
            listener.logException(error);
        }
    }

    public static void reportException(ErrorListener listener, Throwable error) {
        logException(listener, error);
    }

    // ---- permissions ----

    public static final class Permissions {
        private Permissions() {
        }

        public static void report(Context context, String permission, boolean required, String details) {
            PermissionNotifier.notifyMissing(context, permission, required, details);
        }
    }

    public static final class PermissionNotifier {
        private PermissionNotifier() {
        }

        /**
         * Reports a permission the caller needed but was not granted.
         */
        public static void notifyMissing(Context context, String permission, boolean required, String details) {
            w("Permissions", "missing " + (required ? "required " : "") + "permission " + permission
                    + (details != null ? " (" + details + ")" : ""));
        }
    }

    // ---- app and device state ----

    /**
     * The app can run its work once the user has unlocked the device (credential storage is
     * available from then on).
     */
    public static boolean isAppReady(Context context) {
        if (context == null) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return true;
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return um == null || um.isUserUnlocked();
    }

    public static boolean isInitialized(Context context) {
        return isAppReady(context);
    }

    public static boolean isEnabled(Context context) {
        return isAppReady(context);
    }

    private static int screenSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isTablet(Context context) {
        return context != null && screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSmallScreen(Context context) {
        return context != null && screenSize(context) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static String getRunningAppVersionName(Context context) {
        return getVersion(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * The device's Android id; hashed gives its MD5 hex digest instead.
     */
    public static String getDeviceId(Context context, boolean hashed) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || !hashed) return id;
        return md5(id);
    }

    /**
     * A random id made on first use and kept in the app's preferences; renew makes a new one.
     */
    public static synchronized String getUserIdentifier(Context context, boolean renew) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null || renew) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return value;
        }
    }
}
