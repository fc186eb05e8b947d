package app.obdetix;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import app.modules.ModuleSettings;
import weldedor.BrowserInfo;

/**
 * Web protection (FentaRel) state as the app screens and reports read it.
 */
public final class FentaRelManager {
    private static final FentaRelManager instance = new FentaRelManager();

    private FentaRelManager() {
    }

    public static FentaRelManager getInstance() {
        return instance;
    }

    /**
     * On while the web protection module is granted and switched on.
     */
    public boolean isEnabled() {
        return ModuleSettings.instance.isFentaRelEnabled();
    }

    /**
     * The browsers web protection reads. Their definitions are weldedor's BrowserRegistry, which
     * is not in the build yet, so the list is empty until it comes in.
     */
    public List<BrowserInfo> getBrowsers() {
        return new ArrayList<>();
    }

    /**
     * True when one of the activities found for a browsable intent belongs to the package.
     */
    public boolean isResolvable(List<ResolveInfo> apps, String packageName) {
        for (ResolveInfo app : apps) {
            if (app.activityInfo != null && packageName.equals(app.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
