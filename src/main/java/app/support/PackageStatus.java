package app.support;

import java.util.Collection;
import java.util.List;

import com.lantavia.security.applock.AppLockHelper;

import qn.m_2;

import scan.PackageData;
import scan.ScanDatabase;

public final class PackageStatus {
    public static final PackageStatus instance = new PackageStatus();

    private PackageStatus() {
    }

    public final boolean isMalware(String str) {
        m_2.f(str, "mPackageName");
        List<PackageData> sortedMalwareList = ScanDatabase.getInstance().getSortedMalwareList();
        m_2.e(sortedMalwareList, "getInstance().sortedMalwareList");
        Iterable<PackageData> iterable = sortedMalwareList;
        boolean z = false;
        // An empty list gives false without iterating.
        if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
            // The scan stops at the first entry after a match that differs from it; the result is
            // true if any entry matches.
            for (PackageData packageData : iterable) {
                if (m_2.a(packageData.packageName, str)) {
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
        m_2.f(str, "mPackageName");
        // Locked means present in the trusted packages set.
        return AppLockHelper.INSTANCE.getTrustedPackages().contains(str);
    }
}
