/*
 * Finds and caches the name of the current process, and derives from it the text after a colon and
 * whether this is the app's main process. getProcessName tries Application.getProcessName on
 * Android P and later, then the ActivityManager's running processes matched by pid, then
 * reflection on ActivityThread, and it caches the first name found. When all of these fail it
 * reports an error and returns an empty string without caching, so the next call tries again.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import error.reporting.ExceptionReporter;

public class ProcessUtils {
    private static final ExceptionReporter log = ExceptionReporter.getInstance();
    /**
     * Cached result; while it is null every call repeats the lookup.
     */
    private static String processName = null;
    /**
     * Appended to the package name by getPackageProcessName; it starts empty.
     */
    private static String processSuffix = "";

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static synchronized String getProcessName(Context context) {
        // A null context throws NullPointerException even when a name is already cached.
        Objects.requireNonNull(context);
        if (processName != null) {
            return processName;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Assigns the cache and returns in one step; a null result leaves the cache unset.
            return processName = Application.getProcessName();
        }

        // use ActivityManager to get the process name
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final int processId = android.os.Process.myPid();
            final List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

            // null when the list can't be had; the fallback below is tried then
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.pid == processId) {
                        return processName = processInfo.processName;
                    }
                }
            }
        }

        // fallback to ActivityThread.currentProcessName() but that's a last resort solution
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName");
            Object currentName = currentProcessName.invoke(null);

            if (currentName != null) {
                return processName = (String) currentName;
            }
        } catch (Exception e) {
            log.onError(e);
            return "";
        }

        // Reached when reflection returns null; nothing is cached.
        log.onError(new Exception("Can't get current process name"));
        return "";
    }


    /**
     * For "com.example:remote" this returns "remote"; a name without a colon, or the empty name
     * from a failed lookup, gives an empty string. With several colons only the text between the
     * first and second is returned.
     */
    public static String getProcessSuffix(Context context) {
        String[] parts = getProcessName(context).split(":");
        if (parts.length > 1) {
            return parts[1];
        }

        return "";
    }

    public static int getPid() {
        return android.os.Process.myPid();
    }

    public static String getPidString() {
        return Integer.toString(getPid());
    }

    public static String getPackageProcessName(Context context) {
        return context.getPackageName() + processSuffix;
    }

    /**
     * True when the process name equals the package name plus processSuffix; a secondary process
     * such as "com.example:remote" gives false, as does a failed lookup.
     */
    public static boolean isMainProcess(Context context) {
        return getPackageProcessName(context).equals(getProcessName(context));
    }
}
