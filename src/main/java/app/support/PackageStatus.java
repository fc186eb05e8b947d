/*
 * Answers two yes/no questions about a package name: whether it appears in the scan database's
 * sorted malware list, and whether it is among the app lock helper's trusted packages.
 */
package app.support;

import java.util.Collection;
import java.util.List;

import com.lantavia.security.applock.AppLockHelper;

import kotlin.jvm.internal.Intrinsics;

import app.scan.PackageData;
import scan.ScanDatabase;

public final class PackageStatus {
    public static final PackageStatus instance = new PackageStatus();

    private PackageStatus() {
    }

    public final boolean isMalware(String str) {
        Intrinsics.checkNotNullParameter(str, "mPackageName");
        List<PackageData> sortedMalwareList = ScanDatabase.getInstance().getSortedMalwareList();
        Intrinsics.checkNotNullExpressionValue(sortedMalwareList, "getInstance().sortedMalwareList");
        Iterable<PackageData> iterable = sortedMalwareList;
        boolean z = false;
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            // Linear scan. After a match it keeps going through directly following equal entries
            // and stops at the first one that differs, so the result is true if any entry matches
            // and false for an empty list.
            for (PackageData packageData : iterable) {
                if (Intrinsics.areEqual(packageData.packageName, str)) {
                    z = true;
                    continue;
                }
                if (z) {
                    break;
                }
            }
        }
        return z;
    }

    public final boolean isAppLocked(String str) {
        Intrinsics.checkNotNullParameter(str, "mPackageName");
        return AppLockHelper.INSTANCE.getTrustedPackages().contains(str);
    }
}
