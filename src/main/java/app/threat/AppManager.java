package app.threat;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lantavia.security.BDApplication;

/**
 * Reads what the package manager knows about installed apps.
 */
public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app's label, or null when the package is not installed.
     */
    public String getAppName(String packageName) {
        PackageManager pm = BDApplication.instance.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
