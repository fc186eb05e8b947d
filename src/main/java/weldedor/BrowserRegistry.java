/*
 * Holds which browsers are monitored and builds a detector for each. On construction it reads two
 * comma-separated string resources: the package names, which must cover every hard-coded supported
 * browser, and an optional exclusion list. It then fixes the supported list once by removing
 * exclusions from the hard-coded list. createBrowser maps a package to a fresh detector.
 * getBrowserInfos lists display data, using the supported list on SDK 23 and later and a fixed set
 * of four browsers below it. The instance is shared through getInstance, and init replaces it.
 */
package weldedor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oe.WebSecurityResources;

/**
 * Registry for a list of browser definitions, that need to be registered in this {@link BrowserRegistry}.
 * The registry can filter supported browsers based on the Android SDK version
 */
public class BrowserRegistry {


    /**
     * Stays empty when the exclusion resource is empty.
     */
    private List<String> excludedBrowsers = new ArrayList<>();
    private List<String> pkgNames = new ArrayList<>();
    /**
     * Null until getSupportedBrowsers first runs, which the constructor does, so it is filled for
     * every instance.
     */
    private List<String> supportedBrowsers = null;

    /**
     * Shared instance, created on the first getInstance call or replaced by init.
     */
    private static BrowserRegistry me;

    /**
     * The order matters: getSupportedBrowsers checks against pkgNames and removes the exclusions,
     * so both must be read before it fills the cache.
     */
    private BrowserRegistry(Context applicationContext) {
        readPackageNames(applicationContext);
        readExcludedBrowsers(applicationContext);
        getSupportedBrowsers();
    }

    private void readPackageNames(Context context) {
        String packageNames = context.getString(WebSecurityResources.PKG_NAMES);

        if (TextUtils.isEmpty(packageNames)) {
            // A missing or empty resource is a configuration error and stops construction.
            throw new RuntimeException("WEB_SEC_PKG_NAMES is null or empty");
        }

        // Spaces are rejected because splitting only on commas would keep them inside names; for
        // example "a, b" would yield " b".
        if (packageNames.contains(" ")) {
            throw new RuntimeException("WEB_SEC_PKG_NAMES contains spaces");
        }

        // "a,b" gives the fixed-size list ["a", "b"].
        pkgNames = Arrays.asList(packageNames.split(","));
    }

    private void readExcludedBrowsers(Context context) {
        String excludedBrowsers = context.getString(WebSecurityResources.EXCLUDED_BROWSERS);

        if (TextUtils.isEmpty(excludedBrowsers)) {
            return; // there are no excluded browsers
        }

        // Same space rule as for the package names, but an empty value is allowed.
        if (excludedBrowsers.contains(" ")) {
            throw new RuntimeException("WEB_SEC_EXCLUDED_BROWSERS contains spaces");
        }

        this.excludedBrowsers = Arrays.asList(excludedBrowsers.split(","));
    }

    /**
     * Returns an instance of the {@link BrowserRegistry}
     * @param context Application context
     * @return {@link BrowserRegistry}
     */
    public static BrowserRegistry getInstance(Context context) {
        // The context is used only when the instance is first created; later calls ignore it.
        if(me == null) {
            me = new BrowserRegistry(context);
        }

        return me;
    }

    /**
     * Returns an instance of the {@link BrowserDetector} that is associated with the browser that
     * triggered the accessibility event
     *
     * @param packageName The browser package name that triggered the accessibility event
     * @return An instance of one of the supported browsers
     */

    BrowserDetector createBrowser(String packageName) {
        // Returns null for a null or empty package and for any package not in the supported list,
        // which also covers excluded ones. Each of the fifteen hard-coded supported packages has a
        // case here, so a supported package always gets a new detector.
        BrowserDetector browserDetector = null;
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }
        if (!supportedBrowsers.contains(packageName)) {
            return null;
        }
        switch (packageName) {
            case "com.opera.browser":{
                browserDetector = new OperaBrowser();
                break;
            }
            case "com.opera.mini.native":{
                browserDetector = new OperaMiniBrowser();
                break;
            }
            case "com.sec.android.app.sbrowser":{
                browserDetector = new SamsungBrowser();
                break;
            }
            case "com.htc.sense.browser":{
                browserDetector = new HtcBrowser();
                break;
            }
            case "com.huawei.browser":{
                browserDetector = new HuaweiBrowser();
                break;
            }
            case "com.android.browser":{
                browserDetector = new AndroidBrowser();
                break;
            }
            case "org.mozilla.firefox":{
                browserDetector = new FirefoxBrowser();
                break;
            }
            case "org.mozilla.focus": {
                browserDetector = new FirefoxFocusBrowser();
                break;
            }
            case "mobi.mgeek.TunnyBrowser":{
                browserDetector = new DolphinBrowser();
                break;
            }
            case "com.android.chrome":{
                browserDetector = new ChromeBrowser();
                break;
            }
            case "com.yandex.browser":{
                browserDetector = new YandexBrowser();
                break;
            }
            case "com.duckduckgo.mobile.android":{
                browserDetector = new DuckDuckGoBrowser();
                break;
            }
            case "com.microsoft.emmx":{
                browserDetector = new EdgeBrowser();
                break;
            }
            case "com.brave.browser": {
                browserDetector = new BraveBrowser();
                break;
            }

            case "com.cloudmosa.puffinFree":{
                browserDetector = new PuffinBrowser();
                break;
            }
        }

        return browserDetector;
    }

    public List<BrowserInfo> getBrowserInfos() {
        List<BrowserInfo> browserInfos = new ArrayList<>();
        // SDK 23 and later: one entry per supported browser, in supported-list order starting with
        // Brave, with excluded browsers left out. The HTC and stock Internet entries use -1 and
        // true where the others pass a minVersion and false.
        if (isSupportedSdk()) {
            for (String aSupportedBrowser : supportedBrowsers) {
                switch (aSupportedBrowser) {
                    case "com.opera.browser":
                        browserInfos.add(new BrowserInfo("com.opera.browser",
                                "Opera",OperaBrowser.minVersion, false));
                        break;
                    case "com.opera.mini.native":
                        browserInfos.add(new BrowserInfo("com.opera.mini.native",
                                "Opera Mini",OperaMiniBrowser.minVersion,false));
                        break;
                    case "com.sec.android.app.sbrowser":
                        browserInfos.add(new BrowserInfo("com.sec.android.app.sbrowser",
                                "Samsung Internet",SamsungBrowser.minVersion,false));
                        break;
                    case "com.htc.sense.browser":
                        browserInfos.add(new BrowserInfo("com.htc.sense.browser", "Htc",-1,true));
                        break;
                    case "com.huawei.browser":
                        browserInfos.add(new BrowserInfo("com.huawei.browser",
                                "Huawei Browser",HuaweiBrowser.minVersion,false));
                        break;
                    case "com.android.browser":
                        browserInfos.add(new BrowserInfo("com.android.browser",
                                "Internet",-1,true));
                        break;
                    case "org.mozilla.firefox":
                        browserInfos.add(new BrowserInfo("org.mozilla.firefox","Firefox",
                                FirefoxBrowser.minVersion, false));
                        break;
                    case "org.mozilla.focus": {
                        browserInfos.add(new BrowserInfo("org.mozilla.focus", "Firefox Focus",
                          FirefoxFocusBrowser.minVersion, false));
                        break;
                    }
                    case "mobi.mgeek.TunnyBrowser":
                        browserInfos.add(new BrowserInfo("mobi.mgeek.TunnyBrowser",
                                "Dolphin",DolphinBrowser.minVersion, false));
                        break;
                    case "com.android.chrome":
                        browserInfos.add(new BrowserInfo("com.android.chrome", "Chrome",
                                ChromeBrowser.minVersion, false));
                        break;
                    case "com.yandex.browser":
                        browserInfos.add(new BrowserInfo("com.yandex.browser",
                                "Yandex Browser",YandexBrowser.minVersion, false));
                        break;
                    case "com.duckduckgo.mobile.android":
                        browserInfos.add(new BrowserInfo("com.duckduckgo.mobile.android",
                                "DuckDuckGo",DuckDuckGoBrowser.minVersion, false));
                        break;
                    case "com.microsoft.emmx":
                        browserInfos.add(new BrowserInfo("com.microsoft.emmx",
                                "Edge", EdgeBrowser.minVersion,false));
                        break;
                    case "com.brave.browser":
                        browserInfos.add(new BrowserInfo("com.brave.browser", "Brave",
                                BraveBrowser.minVersion, false));
                        break;
                    case "com.cloudmosa.puffinFree":
                        browserInfos.add(new BrowserInfo("com.cloudmosa.puffinFree", "Puffin Cloud Browser",
                                PuffinBrowser.minVersion, false));
                        break;

                }
            }
        } else {
            // Below SDK 23 the same four entries are returned whatever the exclusions are.
            // Arrays.asList makes this list fixed-size, so callers cannot add to it.
            browserInfos = Arrays.asList(
                    new BrowserInfo("com.sec.android.app.sbrowser", "Samsung Internet",SamsungBrowser.minVersion, false),
                    new BrowserInfo("com.android.browser", "Internet",-1, true),
                    new BrowserInfo("com.htc.sense.browser", "Htc",-1, true),
                    new BrowserInfo("com.android.chrome", "Chrome",
                            ChromeBrowser.minVersion, false)
            );
        }
        return browserInfos;
    }

    public boolean isSupportedSdk() {
        // Build.VERSION_CODES.M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    List<String> getSupportedBrowsers() {
        if (supportedBrowsers == null) {
          // The list is copied into an ArrayList because removing from an Arrays.asList list
          // throws UnsupportedOperationException.
          supportedBrowsers = new ArrayList<String>(Arrays.asList(
                  "com.brave.browser",
                  "com.huawei.browser",
                  "com.microsoft.emmx",
                  "com.sec.android.app.sbrowser",
                  "com.opera.browser",
                  "com.opera.mini.native",
                  "com.android.browser",
                  "com.htc.sense.browser",
                  "org.mozilla.firefox",
                  "mobi.mgeek.TunnyBrowser",
                  "com.android.chrome",
                  "com.yandex.browser",
                  "com.duckduckgo.mobile.android",
                  "org.mozilla.focus",
                  "com.cloudmosa.puffinFree")
                );

            // Every hard-coded package must be in the package-name resource, or construction
            // throws a RuntimeException naming the first one missing.
            for (String browser: supportedBrowsers) {
                if (!pkgNames.contains(browser)) {
                    throw new RuntimeException("WEB_SEC_PKG_NAMES does not contain " + browser);
                }
            }

            // Exclusions not in the list are ignored. For example, "com.brave.browser,x" removes
            // only Brave.
            for (String excludedBrosers : excludedBrowsers) {
                if (supportedBrowsers.contains(excludedBrosers)) {
                    supportedBrowsers.remove(excludedBrosers);
                }
            }
        }

        return supportedBrowsers;
    }

    /**
     * Returns true if any of the flags is present in the given mask
     */
    static boolean hasFlag(int mask, int flag) {
        // True if the two share any bit. For example, mask 6 and flag 3 give 6 & 3 = 2, which is
        // true.
        return (mask & flag) != 0;
    }

    /**
     * Recreates the registry with the given context
     *
     * @param applicationContext Application context
     */
    public static void init(Context applicationContext) {
        // Unlike getInstance, this always builds a new registry and rereads the resources.
        // WeldeDor still keeps the package list it copied from the earlier registry when it was
        // built.
        me = new BrowserRegistry(applicationContext);

    }
}
