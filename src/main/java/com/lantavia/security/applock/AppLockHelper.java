/*
 * Groups the app lock helpers behind one shared instance. It lists the selected entries from
 * AppLockClient and checks Wi-Fi trust by SSID. It reports whether app lock can run, and it shows
 * unlock reminder toasts. showUnlockToast asks needsReminder whether the interval has passed since
 * the stored time for that toast type. It then builds the text with getToastMessage, shows it, and
 * stores Clock.now() for that type, so each type is rate-limited separately.
 */
package com.lantavia.security.applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lantavia.security.PasswordManager;
import com.squareup.phrase.Phrase;
import com.ssd.android.vipre.R;

import accessibility.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.applock.AppLockClient;

import app.ServiceLocator;

import app.command.NetworkName;
import app.command.TrustedWifi;

import config.AppConfigHolder;

import time.Clock;

public final class AppLockHelper {

    /**
     * Sole instance; the private constructor keeps it that way.
     */
    public static final AppLockHelper INSTANCE = new AppLockHelper();

    /**
     * Each constant has its own last-shown time in preferences, so showing one kind of toast does
     * not delay the other.
     */
    public static enum UnlockType {
        SU_UNTIL_SCREEN_LOCK,
        SU_TRUST_CURRENT_WIFI
    }

    private AppLockHelper() {
    }

    // well-known app packages
    private static final Set<String> trustedPackages = new HashSet<String>(Arrays.asList("com.android.mms", "com.whatsapp", "com.facebook.katana",
            "com.google.android.gm", "com.android.settings", "com.android.vending", "com.android.contacts",
            "com.android.email", "com.sec.android.gallery3d", "com.android.gallery3d", "com.google.android.GoogleCamera",
            "com.android.chrome", "com.google.android.contacts", "com.google.android.apps.docs", "com.google.android.apps.plus",
            "com.google.android.apps.messaging", "com.facebook.work"));


    /**
     * Returns the shared static set itself, so a caller that changes it changes it for every later
     * caller.
     */
    public final Set<String> getTrustedPackages() {
        return trustedPackages;
    }


    /**
     * Keeps getSsid() of each entry that has a non-null getSsid() and is selected; a null set from
     * getAllApps gives an empty list.
     */
    public final List<String> getEnabledPackages() {
        List<String> enabledPackages = new ArrayList<>();

        Set<NetworkName> allApps = AppLockClient.getAllApps();
        if (allApps != null) {
            for (NetworkName appEntry : allApps) {
                if (appEntry.getSsid() != null) {
                    if (appEntry.isSelected()) {
                        enabledPackages.add(appEntry.getSsid());
                    }
                }
            }
        }
        return enabledPackages;
    }

    /**
     * Rebuilds the whole enabled list on each call.
     */
    public final boolean isPackageEnabled(String packageName) {
        return getEnabledPackages().contains(packageName);
    }


    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on the next day
     * are different days although only two minutes apart.
     */
    public static boolean isSameDay(long first, long second) {

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date(first));
        cal2.setTime(new Date(second));
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));

    }

    /**
     * Both the general camera feature and the front camera feature must be present; with no
     * context held the answer is false.
     */
    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    public final boolean hasFrontCamera() {
        Context context = AppConfigHolder.INSTANCE.getContext();
        if (context != null) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                    context.getPackageManager().hasSystemFeature("android.hardware.camera.front");

        } else return false;
    }


    /**
     * Matches on SSID alone through Objects.equals, so two null SSIDs count as equal; it returns
     * at the first match.
     */
    public final boolean isWifiTrusted(TrustedWifi wifi) {
        List<TrustedWifi> trustedWifis = AppLockClient.getTrustedWifis();
        for (TrustedWifi trustedWifi : trustedWifis) {
            if (Objects.equals(trustedWifi.getSsid(), wifi.getSsid())) {
                return true;
            }
        }
        return false;
    }


    /**
     * All four must hold: usage access present, not a legacy Android, draw-over-apps permission
     * present, and a PIN set.
     */
    public static boolean isAppLockSupported() {
        return !AppLockClient.isUsageAccessMissing() &&
                !AppLockClient.isLegacyAndroid() &&
                !AppLockClient.isDrawOverOtherAppsMissing() &&
                AppLockClient.isPinSet();
    }


    /**
     * Refreshes polling service if app is protected
     */
    public static void refreshApplockState() {
        if (AppLockClient.isAnyAppLocked()) {
            AppLockClient.refreshPollingService();
        }
    }

    private final long getReminderIntervalDays() {
        return 7;
    }

    /**
     * A null type never reminds. Math.abs makes a clock set backwards count as elapsed time too.
     * With 7 days, a toast last shown 6.9 days ago gives false, and one shown exactly 7 days ago
     * gives true.
     */
    private final boolean needsReminder(UnlockType toastType) {
        if (toastType == null) {
            return false;
        }
        long days = getReminderIntervalDays();
        if (days == 0) {
            return true;
        }

        final PasswordManager preferences = ServiceLocator.getPreferences();
        long lastShown = preferences.getLastUnlockToastTime(toastType);
        long current = Clock.now();
        long diff = Math.abs(current - lastShown);
        return diff >= TimeUnit.DAYS.toMillis(days);
    }

    /**
     * On Android 11 and above, Phrase fills the app_name placeholder with the app's name; a type
     * matching neither constant gives an empty string.
     */
    private final String getToastMessage(UnlockType toastType, Context context) {

        String toastMessage;

        if (toastType == UnlockType.SU_UNTIL_SCREEN_LOCK) {
            if (isBeforeAndroid11()) {
                toastMessage = context.getString(R.string.unlock_untils_screen_off_notif);
            } else {
                toastMessage = Phrase.from(context, R.string.unlock_untils_screen_off_notif_android_11_plus).
                        put("app_name", context.getString(R.string.app_name)).
                        format().toString();
            }
        } else if (toastType == UnlockType.SU_TRUST_CURRENT_WIFI) {
            if (isBeforeAndroid11()) {
                toastMessage = context.getString(R.string.trust_current_wifi_toast);
            } else {
                toastMessage = Phrase.from(context, R.string.trust_current_wifi_toast_android_11_plus).
                        put("app_name", context.getString(R.string.app_name)).
                        format().toString();
            }
        } else return "";
        return "" + toastMessage;
    }

    /**
     * The time is stored only after the toast is shown, so a missing context or a reminder that is
     * not yet due leaves the stored time unchanged.
     */
    public final void showUnlockToast(UnlockType toastType) {

        Context context = AppConfigHolder.INSTANCE.getContext();
        if (context != null && needsReminder(toastType)) {
            if (toastType == null) return;
            ToastHelper.showToast(context, getToastMessage(toastType, context), true, isBeforeAndroid11());
            final PasswordManager preferences = ServiceLocator.getPreferences();
            preferences.setLastUnlockToastTime(Clock.now(), toastType);
        }
    }

    /**
     * VERSION_CODES.R is API level 30, Android 11; this choice selects both the message text and
     * the last ToastHelper argument.
     */
    private final boolean isBeforeAndroid11() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

}
