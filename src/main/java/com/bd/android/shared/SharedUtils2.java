/*
 * Static helpers for an Android SDK layer: app-lock PIN, session, token and activation state kept
 * in the SharedSettings singleton; pushing the PIN to the server with queued retries;
 * package-manager queries for installed apps, flags, labels, install times and version codes;
 * Wi-Fi and local-address checks; toasts; returning to the home screen; and time-boxed logging to
 * external storage. Most accessors call SharedSettings.getInstance() directly, so SharedSettings
 * must be initialized first, while syncVersion and compareAppVersion initialize it themselves. The
 * PIN path runs setAppPin (stores the PIN and clears the synced flag), then sendAppPassword or
 * sendAppPasswordInBackground (sends it, sets the flag on 200 or queues a retry), and resetAppPin
 * clears the PIN and cancels the queued retry.
 */
package com.bd.android.shared;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import e6.ToastIcons;
import e6.ToastIds;
import e6.LayoutIds;
import time.Clock;
import u6.CustomToast;
import logging.ErrorListener;
import e6.ServerApi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharedUtils2
{

    private static final String TAG = "d";
    private static final String SERVER_HOSTS[] = {
        "api.vendor.example", "api.vendor.example", "hq.api.vendor.example", "hq.api.vendor.example"
    };
    private static final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * While this stays false, isAvailable reports true without consulting SharedSettings.
     */
    private static boolean needsSetup = false;

    /**
     * True when no setup is required, or once SharedSettings has been initialized.
     */
    public static boolean isAvailable()
    {
        return !needsSetup || SharedSettings.isInitialized();
    }

    /**
     * The action string must match the one sendAppPassword uses with scheduleRetry, or the pending
     * retry is not cancelled; going through setAppPin also marks the cleared PIN as unsynced.
     */
    public static void resetAppPin(Context context)
    {
        setAppPin(null);
        ServerApi.cancelRetry(context, "com.bd.android.shared.sdk.intent.ACTION_APPLOCK_PIN_UPDATE");
    }

    /**
     * Walks the interfaces in enumeration order and returns the first non-loopback address, which
     * may be IPv4 or IPv6; null if none is found or enumeration fails.
     */
    static String getLocalIpAddress()
    {
        try
        {
            for (Enumeration enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements();)
            {
                Enumeration enumeration1 = ((NetworkInterface)enumeration.nextElement()).getInetAddresses();
                while (enumeration1.hasMoreElements()) 
                {
                    InetAddress inetaddress = (InetAddress)enumeration1.nextElement();
                    if (!inetaddress.isLoopbackAddress())
                    {
                        return inetaddress.getHostAddress();
                    }
                }
            }

        }
        catch (SocketException socketexception)
        {
            AppLog.w(null, "BDAndroidShared - SharedUtils - getLocalIpAddress: ".concat(String.valueOf(socketexception.toString())));
        }
        return null;
    }

    /**
     * Stores the current version code, so a later compareAppVersion returns 0 until the app's
     * version changes; settings are created on demand.
     */
    public static synchronized void syncVersion(Context context)
    {
        SharedSettings sharedsettings = SharedSettings.getInstance();
        (sharedsettings == null ? SharedSettings.init(context) : sharedsettings).setSavedVersionCode(AppLog.getVersionCode(context));
    }

    /**
     * Returns 200 without any request once the PIN is marked synced, and -4400 when settings are
     * missing or the JSON payload cannot be built. Otherwise it returns the server status: on 200
     * it sets the synced flag so later calls short-circuit, and on any other status it queues a
     * retry keyed by s1 with the same payload. The jsonobject argument is passed straight to
     * ServerApi.sendRequest.
     */
    private static int sendAppPassword(Context context, String s, String s1, JSONObject jsonobject)
    {
        if (SharedSettings.getInstance() != null && SharedSettings.getInstance().isAppPinSynced())
        {
            return 200;
        }
        String s2 = TAG;
        AppLog.v(s2, " begin sendAppPassword ...");
        try
        {
            SharedSettings sharedsettings = SharedSettings.getInstance();
            int i;
            if (sharedsettings == null)
            {
                // Same local error code as the JSON failure path, so callers cannot tell the two
                // apart.
                return -4400;
            }
            JSONObject jsonobject1 = new JSONObject();
            jsonobject1.put("setting_name", "antitheft.android.apppin");
            jsonobject1.put("setting_value", s);
            AppLog.v(s2, (new StringBuilder("sendC2DM : ")).append(jsonobject1.toString()).toString());
            i = ServerApi.sendRequest("connect/settings", "set_one", jsonobject1, jsonobject);
            if (200 != i)
            {
                // Queue the update so it is retried later
                ServerApi.scheduleRetry(context, "com.bd.android.shared.sdk.intent.ACTION_APPLOCK_PIN_UPDATE", "connect/settings", "set_one", s1, jsonobject1);
            } else
            {
                sharedsettings.setAppPinSynced(true);
            }
            AppLog.v(s2, "... end sendAppPassword");
            return i;
        }
        catch (JSONException jsonexception)
        {
            AppLog.w(TAG, (new StringBuilder("ATSDK - AntitheftManager - setAppPIN: ")).append(jsonexception.toString()).toString());
        }
        return -4400;
    }

    /**
     * Clearing the synced flag is what makes the next sendAppPassword actually contact the server;
     * passing null stores no PIN.
     */
    public static void setAppPin(String s)
    {
        SharedSettings.getInstance().setAppPin(s);
        SharedSettings.getInstance().setAppPinSynced(false);

    }

    /**
     * Writes the same flag that sendAppPassword checks and isLocked reads, so passing true makes
     * sendAppPassword return 200 without sending.
     */
    public static void setAppLockEnabled(boolean isAlive) {
        SharedSettings.getInstance().setAppPinSynced(isAlive);
    }

    public static synchronized void setSessionId(String s)
    {
        SharedSettings.getInstance().setSessionId(s);
    }

    /**
     * Runs only when AppLog.DEBUG is set and uses the plain toast with the long-duration argument.
     */
    public static void showDebugToast(Context context, String s)
    {
        if (AppLog.DEBUG && s != null)
        {
            showToast(context, (new StringBuilder("DEBUG: ")).append(s).toString(), true, false);
        }
    }

    /**
     * Returns -2 for a null context, 1 when no version has been saved (stored value -1), 0 when
     * equal, 2 when the installed version is newer and -1 when it is older. For example, saved 41
     * and installed 42 gives 2.
     */
    public static int compareAppVersion(Context context)
    {
        if (context == null)
        {
            return -2;
        }
        SharedSettings sharedsettings = SharedSettings.getInstance();
        int i = (sharedsettings == null ? SharedSettings.init(context) : sharedsettings).getSavedVersionCode();
        if (-1 == i)
        {
            return 1;
        }
        int j = AppLog.getVersionCode(context);
        if (j == i)
        {
            return 0;
        }
        return j <= i ? -1 : 2;
    }

    /**
     * Each call starts its own thread and drops the result, so overlapping calls can both send
     * before either sets the synced flag.
     */
    public static void sendAppPasswordInBackground(final Context context, final String appPin, final String instanceId,
            final JSONObject vars) {
        (new Thread(new Runnable() {
            public void run() {
                SharedUtils2.sendAppPassword(context, appPin, instanceId, vars);
            }
        }
        )).start();
    }

    /**
     * Returns null when the active network is not Wi-Fi or the Wi-Fi service is unavailable; the
     * service is taken from the application context.
     */
    public static WifiInfo getWifiInfo(Context context)
    {
        if (!isOnWifi(context))
        {
            return null;
        }
        WifiManager wifimanager = (WifiManager)context.getApplicationContext().getSystemService("wifi");
        if (wifimanager == null)
        {
            return null;
        } else
        {
            return wifimanager.getConnectionInfo();
        }
    }

    public static synchronized String getAccountToken()
    {
        return SharedSettings.getInstance().getAccountToken();
    }

    /**
     * Long.MIN_VALUE marks that the app's own package info could not be read.
     */
    public static long getFirstInstallTime(Context context)
    {
        PackageInfo packageinfo = null;
        try
        {
            packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException namenotfoundexception)
        {
        }
        if (packageinfo != null)
        {
            return packageinfo.firstInstallTime;
        }
        return Long.MIN_VALUE;
    }

    /**
     * Keeps only packages with a launch intent. If flag is set, only system apps are kept
     * (ApplicationInfo.FLAG_SYSTEM, bit 1); otherwise, if flag1 is set, only non-system apps;
     * otherwise all. When both are true, flag wins. A missing PackageManager yields an empty list.
     */
    public static List<ApplicationInfo> getInstalledApps2(Context context, boolean flag, boolean flag1)
        throws RemoteException
    {
        PackageManager packagemanager = context.getPackageManager();
        List<ApplicationInfo> list = new LinkedList<>();
        if (packagemanager == null)
        {
            return list;
        }
        for (ApplicationInfo applicationinfo : packagemanager.getInstalledApplications(0))
        {
            try
            {
                if (packagemanager.getLaunchIntentForPackage(applicationinfo.packageName) == null)
                {
                    continue;
                }
                boolean flag2 = false;
                // This second lookup throws NameNotFoundException if the package was removed after
                // the listing; the catch below logs it and skips that package.
                if ((packagemanager.getPackageInfo(applicationinfo.packageName, 0).applicationInfo.flags & 1) != 0)
                {
                    flag2 = true;
                }
                if (flag)
                {
                    if (flag2)
                    {
                        list.add(applicationinfo);
                    }
                } else
                if (flag1)
                {
                    if (!flag2)
                    {
                        list.add(applicationinfo);
                    }
                } else
                {
                    list.add(applicationinfo);
                }
            }
            catch (PackageManager.NameNotFoundException namenotfoundexception)
            {
                AppLog.w(TAG, (new StringBuilder("getInstalledApps(..) ")).append(namenotfoundexception.getMessage()).toString());
            }
        }
        return list;
    }

    public static int getState()
    {
        return SharedSettings.getInstance().getState();
    }

    public static boolean isActivated()
    {
        return SharedSettings.getInstance().isActivated();
    }

    /**
     * Unknown packages report false, the same as disabled ones.
     */
    public static boolean isAppEnabled(Context context, String s)
    {
        try
        {
            return context.getPackageManager().getApplicationInfo(s, 0).enabled;
        }
        catch (PackageManager.NameNotFoundException namenotfoundexception)
        {
            return false;
        }
    }

    /**
     * Returns the PIN-synced flag that sendAppPassword sets.
     */
    public static boolean isLocked()
    {
        return SharedSettings.getInstance().isAppPinSynced();
    }

    /**
     * True only when the first-install and last-update times are identical, meaning the app has
     * not been updated since it was installed; false if the app's own info cannot be read.
     */
    public static boolean isNotUpdated(Context context)
    {
        PackageInfo packageinfo;
        try
        {
            packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException namenotfoundexception)
        {
            AppLog.w(TAG, namenotfoundexception.getMessage());
            packageinfo = null;
        }
        return packageinfo != null && packageinfo.firstInstallTime == packageinfo.lastUpdateTime;
    }

    /**
     * Network type 1 is ConnectivityManager.TYPE_WIFI; with no active network the result is false.
     */
    public static boolean isOnWifi(Context context)
    {
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return networkinfo != null && networkinfo.getType() == 1;
    }

    /**
     * A null or empty package name checks the calling app itself; a null context or an unknown
     * package gives false.
     */
    public static boolean isSystemApp(Context context, String packageName)
    {
        if (context == null)
        {
            return false;
        }
        String packageName1;
        if (packageName == null || packageName.length() <= 0)
        {
            packageName1 = context.getPackageName();
        } else
        {
            packageName1 = packageName;
        }

        try
        {
            return (context.getPackageManager().getApplicationInfo(packageName1, 0).flags & 1) != 0;
        }
        catch (PackageManager.NameNotFoundException e) {
            AppLog.w(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Null or empty input is rejected before the whole string is matched against Android's email
     * pattern.
     */
    public static boolean isValidEmail(String s)
    {
        return !TextUtils.isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean isValidKey(String s)
    {
        return SharedSettings.getInstance().isValidKey(s);
    }

    /**
     * A stored start time of 0 means no logging window exists, so this call opens one. The start
     * is recorded before the enabled check, so the one-hour window runs even while file logging is
     * off. For example, with a start at T, a call at T+3600001 ms writes nothing. Entries are
     * written only while external storage reports "mounted".
     */
    static synchronized void logToFile(String s)
    {
        // The first entry starts a new log file; later ones are appended
        boolean flag = 0L == SharedSettings.getLogStartTime();
        if (flag)
        {
            SharedSettings.setLogStartTime(Clock.now());
        }

        // Logging to file stops one hour after it started
        if (!AppLog.isFileLoggingEnabled() || Clock.now() - SharedSettings.getLogStartTime() > 3600000L)
        {
            return;
        }
        String s1 = Environment.getExternalStorageState();
        if ("mounted".equals(s1)) {
            FileWriter filewriter = null;
            try {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "bdhttp.txt");
                // Appending is off for the entry that opened the window, so an existing bdhttp.txt
                // is truncated; later entries are appended.
                filewriter = new FileWriter(file, !flag);
                filewriter.write(s);
                filewriter.write("\n\n");
                filewriter.write("*******************************************************");
                filewriter.write("\n\n");
            }
            catch (IOException ioexception) {
                AppLog.w(TAG, (new StringBuilder("BDAndroidShared - SharedUtils - LogToFile: ")).append(Log.getStackTraceString(ioexception)).toString());
            }
            finally {
                if (filewriter != null) {
                    try {
                        filewriter.close();
                    }
                    catch (IOException ioexception) {
                        AppLog.w(TAG, (new StringBuilder("IOException: ")).append(Log.getStackTraceString(ioexception)).toString());
                    }
                }
            }
        }
    }

    /**
     * Delegates to View.generateViewId, which returns ids that do not clash with other generated
     * ids.
     */
    public static int newViewId() {
        return View.generateViewId();
    }

    public static ErrorListener getStatusListener()
    {
        return SharedSettings.getInstance().getStatusListener();
    }

    /**
     * Resolves the default home activity and checks it against every activity that answers the
     * home intent. If it is found, the generic home intent is launched; if it is not found or that
     * launch fails, each listed home activity is tried explicitly until one starts. If none
     * starts, the method returns without further action.
     */
    public static void returnToHome(Context context)
    {
        PackageManager packagemanager;
        Intent intent;
        ResolveInfo resolveinfo;
        ComponentName componentname;
        List<ResolveInfo> list;
        boolean flag;
        packagemanager = context.getPackageManager();

        intent = (new Intent("android.intent.action.MAIN")).addCategory("android.intent.category.HOME").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A resolved component that is not among the listed home activities leaves flag false, so
        // the generic intent is skipped in favour of the explicit loop.
        resolveinfo  = packagemanager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveinfo != null && resolveinfo.activityInfo != null)
        {
            componentname = new ComponentName(resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name);
        } else
        {
            componentname = null;
        }
        flag = false;
        list = packagemanager.queryIntentActivities((new Intent("android.intent.action.MAIN")).addCategory("android.intent.category.HOME"), PackageManager.MATCH_DEFAULT_ONLY);
        if (componentname != null)
        {
            for (ResolveInfo resolveinfo1 : list)
            {
                ComponentName componentname2 = new ComponentName(resolveinfo1.activityInfo.packageName, resolveinfo1.activityInfo.name);
                // compareTo returns 0 only when both the package and the class name match.
                if (componentname.compareTo(componentname2) == 0)
                {
                    flag = true;
                    break;
                }
            }
        }
        // Prefer the default launcher when it is among the home activities
        if (flag)
        {
            try
            {
                context.startActivity(intent);
                return;
            }
            catch(ActivityNotFoundException e) {
                AppLog.w(TAG, Log.getStackTraceString(e));
            }
        }
        for (ResolveInfo resolveinfo2 : list)
        {
            ComponentName componentname1 = new ComponentName(resolveinfo2.activityInfo.packageName, resolveinfo2.activityInfo.name);
            // NEW_TASK is required because the context may not be an activity.
            Intent intent1 = (new Intent()).setComponent(componentname1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try
            {
                context.startActivity(intent1);
                return;
            }
            catch (ActivityNotFoundException activitynotfoundexception1)
            {
                AppLog.w(TAG, Log.getStackTraceString(activitynotfoundexception1));
            }
        }
    }

    public static void setStatusListener(ErrorListener errorlistener)
    {
        SharedSettings.getInstance().setStatusListener(errorlistener);

    }

    /**
     * A null context or text does nothing. When flag1 is set, the custom layout is inflated with
     * the app icon and text, and flag sets duration 1; otherwise CustomToast.makeText gets
     * duration 1 when flag is set and 0 when it is not. The call must run on a thread with a
     * looper, which showMessageOnUiThread provides.
     */
    public static void showToast(Context context, String s, boolean flag, boolean flag1)
    {
        if (context != null && s != null)
        {
            Object obj = null;
            if (flag1)
            {
                View view = LayoutInflater.from(context).inflate(LayoutIds.customToast, null);
                ((ImageView)view.findViewById(ToastIds.icon)).setImageResource(ToastIcons.appIcon);
                ((TextView)view.findViewById(ToastIds.text)).setText(s);
                obj = new CustomToast(context);
                ((CustomToast) (obj)).setView(view);
                if (flag)
                {
                    ((CustomToast) (obj)).setDuration(1);
                }
            } else
            {
                obj = CustomToast.makeText(context, s, flag ? 1 : 0);
            }
            ((CustomToast) (obj)).show();
        }
    }

    /**
     * Posts to the main looper, so background threads can show a toast; it is shown later, not
     * before this method returns.
     */
    public static void showMessageOnUiThread(final Context context, final String s, final boolean flag, final boolean flag1)
    {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                showToast(context, s, flag, flag1);
            }
        }
        );
    }

    /**
     * A null package name gives null. An unknown package falls back to the package name itself;
     * otherwise the label from PackageManager is returned.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        if (packageName == null) {
            return null;
        }

        packageManager = context.getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : packageName);
    }

}
