/*
 * Process-wide cache from package name to AppInfo. loadInfo always rebuilds the entry and replaces
 * any existing one. getInfo returns null for names that were never loaded or have been removed.
 */
package app.packages;

import android.content.pm.PackageManager;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class AppInfoCache {

    private static AppInfoCache instance;

    private final ConcurrentHashMap<String, AppInfo> entries = new ConcurrentHashMap<>();

    private AppInfoCache() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static AppInfoCache getInstance() {
        if (instance == null)
            instance = new AppInfoCache();
        return instance;
    }

    public AppInfo removeInfo(String packageName) {
        Objects.requireNonNull(packageName);
        return entries.remove(packageName);
    }

    public AppInfo loadInfo(PackageManager packageManager, String packageName, boolean trusted) {
        Objects.requireNonNull(packageName);
        // Builds a fresh AppInfo every call, even if one is cached, then overwrites the old entry.
        final AppInfo appInfo = new AppInfo(packageManager, packageName, trusted);
        entries.put(packageName, appInfo);
        return appInfo;
    }

    public AppInfo getInfo(String packageName) {
        // A null name throws, as ConcurrentHashMap does not accept null keys.
        return entries.get(packageName);
    }
}
