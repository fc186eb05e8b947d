package app.obdetix;

import android.content.pm.ResolveInfo;

import java.util.List;

import app.modules.ModuleSettings;
import com.lantavia.security.BDApplication;

import weldedor.BrowserInfo;
import weldedor.BrowserRegistry;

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
     * The browsers web protection reads, as weldedor's BrowserRegistry defines them.
     */
    public List<BrowserInfo> getBrowsers() {
        return BrowserRegistry.getInstance(BDApplication.instance).getBrowserInfos();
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
