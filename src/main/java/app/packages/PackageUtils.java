/*
 * Static helpers that answer questions about a package through PackageManager: its scan-cache
 * entry, labels, installer source, store status, system flag, install state and replace flag. Most
 * lookup failures turn into null, false or empty labels, and several helpers also pass the
 * exception to ExceptionReporter. The methods share no state apart from the fixed store list.
 */
package app.packages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;

import app.keywords.KeywordMatcher;
import cache.CacheEntry;
import com.lantavia.lambada.scanner.ScanCache;
import com.lantavia.lambada.shared.context.AppContext;
import error.reporting.ExceptionReporter;
import logging.Log2;

import java.util.Arrays;
import java.util.HashSet;

public class PackageUtils {

    private static final String logTag = Log2.tagFor(PackageUtils.class);

    /**
     * Installer package names treated as stores. Matches must be exact.
     */
    private static final HashSet<String> knownStores = new HashSet<>(
        Arrays.asList(
            "com.android.vending",
            "com.huawei.appmarket",
            "com.sec.android.app.samsungapps",
            "com.facebook.system",
            "com.samsung.android.app.watchmanager",
            "com.samsung.android.spay",
            "com.samsung.android.mfi",
            "com.huawei.android.thememanager",
            "com.huawei.health"
        )
    );

    /**
     * Returns the md5 field of the package's scan-cache entry. Returns null for a null name or
     * when there is no entry.
     */
    public static String getScannerName(AppContext appContext, String packageName) {
        if (packageName == null) {
            return null;
        }

        ScanCache cache = ScanCache.getInstance(appContext);
        CacheEntry entry = cache.lookup(packageName, false);

        return entry == null ? null : entry.md5;
    }

    /**
     * Makes two lookups: services, to find an accessibility service, and metadata, for the app
     * label. Any failure gives PackageLabels(null, null).
     */
    public static PackageLabels getAppDetails(PackageManager pm, String packageName) {
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
            if (pi == null) {
                return new PackageLabels(null, null);
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return new PackageLabels(null, null);
        }

        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return new PackageLabels(null, null);
        }

        // The app label is normalized through KeywordMatcher. The service label is not.
        String applicationLabel = KeywordMatcher.normalize(pm.getApplicationLabel(ai).toString());

        String serviceLabel = null;

        if (pi.services != null) {
            for (ServiceInfo info : pi.services) {
                // The first service guarded by the accessibility-binding permission supplies the
                // label. If none is guarded, the service label stays null.
                if (info.permission != null &&
                        info.permission.equals("android.permission.BIND_ACCESSIBILITY_SERVICE")) {
                    serviceLabel = info.loadLabel(pm).toString();
                    break;
                }
            }
        }

        return new PackageLabels(applicationLabel, serviceLabel);
    }

    public static String getInstallerPackage(PackageManager packageManager, String packageName) {

        // Below Android R, uses the older installer lookup, and any error gives null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            try {
                return packageManager.getInstallerPackageName(packageName);
            } catch (Exception ex) {
                return null;
            }
        }

        // Preference order is originating, then initiating, then installing package. Example:
        // originating null and initiating "com.android.vending" returns "com.android.vending".
        try {
            InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(packageName);
            if (installSourceInfo == null) {
                return null;
            }

            String sourcePackage = installSourceInfo.getOriginatingPackageName();
            if (sourcePackage != null) {
                return sourcePackage;
            }

            sourcePackage = installSourceInfo.getInitiatingPackageName();
            if (sourcePackage != null) {
                return sourcePackage;
            }

            sourcePackage = installSourceInfo.getInstallingPackageName();

            // When all three are null the result is "UNKNOWN", which is different from the null
            // returned on lookup failure.
            return (sourcePackage == null) ? "UNKNOWN" : sourcePackage;
        } catch (PackageManager.NameNotFoundException nfException) {
            Log2.e(logTag, "Failed getting InstallSourceInfo for packageName: " + packageName);
            ExceptionReporter.report(nfException);
            return null;
        }
    }

    public static boolean isKnownStore(String packageName) {
        // Null or empty names are never stores.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }

        return knownStores.contains(packageName);
    }

    public static boolean isReplacing(Intent intent) {
        Bundle bundle = intent.getExtras();
        // False when there are no extras or the replacing key is absent.
        if (bundle == null || !bundle.containsKey(Intent.EXTRA_REPLACING)) {
            return false;
        }
        return bundle.getBoolean(Intent.EXTRA_REPLACING);
    }

    public static boolean isSystemApp(PackageManager packageManager, String packageName) {
        ApplicationInfo ai = null;
        try {
            ai = packageManager.getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }

        if (ai == null) {
            return false;
        }

        // Tests the FLAG_SYSTEM bit of the application flags.
        return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * True when the package manager knows the package.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
