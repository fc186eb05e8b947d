package weldedor;

import com.ssd.android.vipre.R;

/**
 * A browser that web protection reads: its package, the name shown in the browser list, the
 * lowest version it supports (-1 for any) and whether it ships with the system.
 */
public class BrowserInfo {
    private final String packageName;
    private final String name;
    private final int minVersion;
    private final boolean systemBrowser;

    public BrowserInfo(String packageName, String name, int minVersion, boolean systemBrowser) {
        this.packageName = packageName;
        this.name = name;
        this.minVersion = minVersion;
        this.systemBrowser = systemBrowser;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public boolean isSystemBrowser() {
        return systemBrowser;
    }

    /**
     * Icon shown for a browser that is not installed.
     */
    public int getIconResId() {
        return R.drawable.ic_browser;
    }
}
