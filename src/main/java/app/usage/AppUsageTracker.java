package app.usage;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per package, when it was last seen in the foreground, and which package was in front
 * before the current one. It is fed with window changes through onForeground.
 */
public final class AppUsageTracker {
    private static final AppUsageTracker instance = new AppUsageTracker();

    private final Map<String, Long> lastForeground = new HashMap<>();
    private String foregroundPackage;
    private String previousPackage;

    private AppUsageTracker() {
    }

    public static AppUsageTracker getInstance() {
        return instance;
    }

    /**
     * Records packageName as the foreground app at the given elapsedRealtime. A repeat of the
     * current package only refreshes its time.
     */
    public synchronized void onForeground(String packageName, long realTime) {
        if (packageName == null) {
            return;
        }
        if (!packageName.equals(foregroundPackage)) {
            previousPackage = foregroundPackage;
            foregroundPackage = packageName;
        }
        lastForeground.put(packageName, realTime);
    }

    public synchronized String getForegroundPackage() {
        return foregroundPackage;
    }

    /**
     * Null when the package was never seen in the foreground.
     */
    public synchronized UsageInfo getUsage(String packageName) {
        Long time = lastForeground.get(packageName);
        return time == null ? null : new UsageInfo(packageName, SystemClock.elapsedRealtime() - time);
    }

    /**
     * The package in front before currentPackage, while currentPackage is the foreground app;
     * null otherwise.
     */
    public synchronized UsageInfo getPreviousApp(String currentPackage) {
        if (previousPackage == null || currentPackage == null || !currentPackage.equals(foregroundPackage)) {
            return null;
        }
        return getUsage(previousPackage);
    }

    public static final class UsageInfo {
        private final String packageName;
        private final long timeSinceLastForeground;

        UsageInfo(String packageName, long timeSinceLastForeground) {
            this.packageName = packageName;
            this.timeSinceLastForeground = timeSinceLastForeground;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Milliseconds since the package was last seen in the foreground.
         */
        public long getTimeSinceLastForeground() {
            return timeSinceLastForeground;
        }
    }
}
