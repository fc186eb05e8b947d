/*
 * Tracks which packages have accessibility services enabled. It reads the secure
 * ENABLED_ACCESSIBILITY_SERVICES setting and sends an LMB_PERM_ACCESSIBILITY event when a
 * package's services are turned on (state 1) or off (state 0). apply syncs once with the current
 * value, then registers a content observer whose onChange runs the same path: onSettingsChanged,
 * then parseEnabledServices. The in-memory map enabledServicesByPackage holds the last seen state.
 * It is mirrored into a preferences file keyed by package name, so the first sync after a restart
 * compares against the stored state.
 */
package com.lantavia.lambada.sensors;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import app.telemetry.AppRecord;
import app.telemetry.LmbEventType;
import app.telemetry.ReportField;
import com.lantavia.lambada.shared.context.AppContext;
import error.reporting.ExceptionReporter;
import stats.foreground.AppInstallTracker;
import logging.Log2;

public class AccessibilitySensor extends BaseSensor {

    private static final String TAG = Log2.tagFor(AccessibilitySensor.class);

    /**
     * Observes one secure-settings key, given as serviceName, and passes every change to
     * onSettingsChanged with preApply false, whatever the selfChange flag says.
     */
    private class AccessibilityContentObserver extends ContentObserver {

        private String serviceName;

        public AccessibilityContentObserver(Handler handler) {
            super(handler);
        }

        public AccessibilityContentObserver(Handler handler, String serviceName) {
            this(handler);
            this.serviceName = serviceName;
        }

        public void register(ContentResolver contentResolver) {
            // With notifyForDescendants false, only the exact setting URI triggers onChange, not
            // URIs below it.
            contentResolver.registerContentObserver(Settings.Secure.getUriFor(serviceName),
                    false, this);
        }

        public void unregister(ContentResolver contentResolver) {
            contentResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onSettingsChanged(uri, false);
        }
    }

    /**
     * Lazily created singleton; getInstance is synchronized so only one instance is ever built.
     */
    private static AccessibilitySensor instance;

    private SharedPreferences preferences;

    private ContentResolver contentResolver;
    private AccessibilityContentObserver settingsObserver;

    // Map of package name -> enabled accessibility service set
    private Map<String, HashSet<String>> enabledServicesByPackage = new HashMap<>();
    /**
     * Null until apply runs, and onSettingsChanged ignores every change before that.
     */
    private AppContext appContext;

    private AppInstallTracker installTracker;
    /**
     * True only for the first apply call, which reloads the map from preferences; volatile makes
     * the false written after that call visible to other threads.
     */
    private volatile boolean firstRun = true;

    private AccessibilitySensor() {
        super(new HashSet<>(Arrays.asList(LmbEventType.LMB_PERM_ACCESSIBILITY)));
    }

    /**
     * State is 1 for newly enabled services and 0 for removed ones, and services holds only the
     * affected service names. The other-services field lists every other tracked package, or is
     * null when the map is empty. Install real time and boot count are added only when the install
     * tracker has a record for the package.
     */
    private void notifyServiceState(int state, boolean preApply, String packageName, Set<String> services) {
        AppRecord accEvent = new AppRecord(LmbEventType.LMB_PERM_ACCESSIBILITY, preApply)
                .put(ReportField.INTEGER_STATE, state)
                .put(ReportField.STRING_PACKAGE_NAME, packageName)
                .put(ReportField.ARRAY_SERVICES, new JSONArray(services))
                .put(ReportField.ARRAY_OTHER_ACCESSIBILITY_SERVICES, getOtherServices(packageName));

        AppInstallTracker.InstallRecord record = installTracker.getRecord(packageName);
        if (record != null) {
            accEvent.put(ReportField.LONG_ORIGINAL_INSTALL_REAL_TIME, record.timestamps.getRealTime());
            accEvent.put(ReportField.LONG_ORIGINAL_INSTALL_BOOT_COUNT, record.timestamps.getBootCount());
        }

        sendEvent(accEvent);
    }

    public static synchronized AccessibilitySensor getInstance() {
        if (instance == null) {
            instance = new AccessibilitySensor();
        }

        return instance;
    }

    /**
     * Returns package names, not service names, minus packageName: for tracked {a, b} and
     * packageName a the result is [b], and for tracked {a} it is an empty array. Null is returned
     * only when nothing is tracked.
     */
    private JSONArray getOtherServices(String packageName) {
        if (enabledServicesByPackage.size() > 0) {
            Set<String> otherPackages = new HashSet<>(enabledServicesByPackage.keySet());
            otherPackages.remove(packageName);

            return new JSONArray(otherPackages);
        }

        return null;
    }

    /**
     * Stores one package's current service set under its package name; a null package or set
     * writes nothing.
     */
    private void saveServices(String packageName, HashSet<String> services) {
        if (services == null || packageName == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(packageName, services);
        editor.apply();
    }

    /**
     * The setting holds colon-separated components of the form package/service. The value is
     * grouped by package and compared with enabledServicesByPackage. Packages gaining services are
     * reported as enabled and packages losing services as disabled, then the map and preferences
     * are brought in line. Example: stored {a:{S1}, c:{Y}} and value "a/S1:a/S2:b/X" report a with
     * {S1,S2} and b with {X} as enabled, and c with {Y} as disabled when c is a known package.
     */
    @SuppressLint("Range")
    private void parseEnabledServices(Cursor cursor, boolean preApply) {
        String enabledServicesValue = cursor.getString(cursor.getColumnIndex(Settings.NameValueTable.VALUE));

        // In pre-apply mode the map is replaced by everything stored in preferences, so changes
        // made while the app was not running are still detected; the raw cast expects each stored
        // value to be a string set written by saveServices.
        if (preApply) {
            enabledServicesByPackage = new HashMap<>((Map) preferences.getAll());
        }

        // A missing or empty value means no service is enabled, so every tracked package is
        // reported as disabled and removed from preferences. removeServices only touches
        // preferences, so iterating the key set is not disturbed, and the map is cleared after the
        // loop.
        if (enabledServicesValue == null || enabledServicesValue.length() == 0) {
            Set<String> packageNames = enabledServicesByPackage.keySet();

            for (String pkg : packageNames) {
                notifyServiceState(0, preApply, pkg, enabledServicesByPackage.get(pkg));
                removeServices(pkg);
            }

            enabledServicesByPackage.clear();
            return;
        }

        String[] fullComponentNames = enabledServicesValue.split(":");

        Map<String, HashSet<String>> services = new HashMap<>();
        for (String name : fullComponentNames) {
            // Skips empty segments from leading, trailing or doubled colons, and the literal
            // "null".
            if (name.length() == 0 || "null".equalsIgnoreCase(name)) {
                continue;
            }

            // An entry without a slash gives one token, so reading tokens[1] throws; the whole
            // setting value is reported and that entry skipped. "pkg/" also gives one token,
            // because split drops trailing empty strings.
            String[] tokens = name.split("/");
            String packageName = null, serviceName = null;
            try {
                packageName = tokens[0];
                serviceName = tokens[1];
            } catch (ArrayIndexOutOfBoundsException ex) {
                ExceptionReporter.report(new ArrayIndexOutOfBoundsException(enabledServicesValue));
                continue;
            }

            // A leading slash, as in "/X", yields an empty package name, which is skipped.
            if ("".equals(packageName)) {
                continue;
            }

            // Groups services by package; a component listed twice collapses into one set entry.
            HashSet<String> serviceSet = services.get(packageName);
            if (serviceSet == null) {
                serviceSet = new HashSet<>();
                serviceSet.add(serviceName);
                services.put(packageName, serviceSet);
            } else {
                serviceSet.add(serviceName);
            }
        }

        HashMap<String, HashSet<String>> enabledServices = new HashMap<>();
        HashMap<String, HashSet<String>> disabledServices = new HashMap<>();
        boolean mapsChanged = false;

        // Find new entries
        for (Map.Entry<String, HashSet<String>> entry : services.entrySet()) {
            String packageName = entry.getKey();
            // A package counts as newly enabled when it was not tracked, or when at least one
            // current service is missing from its stored set. The recorded set is the package's
            // full current list, not just the additions.
            boolean newService = false;

            if (enabledServicesByPackage.containsKey(packageName)) {
                HashSet<String> enabledServicesForApp = enabledServicesByPackage.get(packageName);
                HashSet<String> newServicesForApp = entry.getValue();
                if (enabledServicesForApp != null) {
                    for (String s : newServicesForApp) {
                        if (!enabledServicesForApp.contains(s)) {
                            newService = true;
                            break;
                        }
                    }
                }

            } else {
                newService = true;
            }

            if (newService) {
                Log2.debug(TAG, "accessibility service enabled: " + entry);
                mapsChanged = true;
                enabledServices.put(packageName, new HashSet<>(entry.getValue()));
            }
        }

        // Find deleted entries - they exist in @enabledServicesByPackage but don't exist in the new @services map
        HashSet<String> purgePackages = new HashSet<>();

        // For each tracked package, applyServices becomes the services that disappeared. That is
        // the whole stored set when the package is absent from the new value, otherwise the stored
        // set minus the current one. A package that lost nothing is skipped.
        for (Map.Entry<String, HashSet<String>> entry : enabledServicesByPackage.entrySet()) {
            String packageName = entry.getKey();
            HashSet<String> applyServices = entry.getValue();

            if (services.containsKey(packageName)) {
                // Keep only the services missing from the new list
                applyServices = new HashSet<>(applyServices);
                applyServices.removeAll(services.get(packageName));

                if (applyServices.size() == 0) {
                    continue;
                }
            } else {
                // Package record also needs to be purged if all of its services were removed
                purgePackages.add(packageName);
            }

            // The disabled event is sent, and remembered in disabledServices, only for packages
            // AppInstallSensor knows; the map and preferences are updated either way.
            if (AppInstallSensor.getInstance().isPackageKnown(packageName)) {
                notifyServiceState(0, preApply, packageName, applyServices);
                disabledServices.put(packageName, applyServices);
            }

            // Equality means none of the stored services remain, so the record is purged;
            // otherwise the package kept some services and its entry takes the current set.
            // Replacing the value of an existing key is not a structural change, so it is allowed
            // while iterating this entry set.
            if (applyServices.equals(entry.getValue())) {
                // Remove package record if all services were removed
                purgePackages.add(packageName);

            } else {
                // Update currently enabled services with new services list
                enabledServicesByPackage.put(packageName, services.get(packageName));
            }

            mapsChanged = true;
        }

        // Purge all package records with no enabled services recorded
        for (String removePackage : purgePackages) {
            // Removal is deferred to this loop because removing keys while iterating the entry set
            // above would throw ConcurrentModificationException.
            enabledServicesByPackage.remove(removePackage);
            removeServices(removePackage);
        }

        // Newly enabled packages are written back and reported with state 1. This runs after the
        // purge, so a package purged because all its old services were replaced is re-added with
        // its new set, e.g. stored {S1} and current {S2}.
        for (Map.Entry<String, HashSet<String>> entry : enabledServices.entrySet()) {
            String packageName = entry.getKey();
            HashSet<String> applyServices = new HashSet<>(entry.getValue());
            HashSet<String> disabledServicesForApp = disabledServices.get(packageName);

            if (disabledServicesForApp != null && disabledServicesForApp.size() != 0) {
                applyServices.removeAll(disabledServicesForApp);
            }

            // Add enabled services to current list
            enabledServicesByPackage.put(packageName, applyServices);
            notifyServiceState(1, preApply, packageName, applyServices);
        }

        // When anything changed, preferences are rewritten for every package in the current value,
        // not only the changed ones.
        if (mapsChanged) {
            for (Map.Entry<String, HashSet<String>> entry : services.entrySet()) {
                saveServices(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Only the ENABLED_ACCESSIBILITY_SERVICES URI is parsed; other URIs are queried and ignored. A
     * null or empty cursor leaves all state untouched, and the finally block closes the cursor on
     * every path.
     */
    private void onSettingsChanged(Uri uri, boolean preApply) {
        if (appContext == null) {
            return;
        }

        ContentResolver cr = appContext.getContentResolver();

        Cursor cursor = null;

        try {
            cursor = cr.query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            if (uri.equals(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES))) {
                parseEnabledServices(cursor, preApply);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void removeServices(String packageName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(packageName);
        editor.apply();
    }

    /**
     * Only clears the inherited restartable flag; the observer stays registered and no event is
     * sent.
     */
    @Override
    public synchronized void disableRestart() {
        restartable = false;
    }

    /**
     * True only when the array has exactly one element, that element reads as a string, and
     * isServiceEnabled accepts it; any read error is swallowed and gives false.
     */
    public boolean isSingleServiceEnabled(JSONArray enabledServices) {
        if (enabledServices == null || enabledServices.length() != 1) { return false; }

        String service = null;
        try { service = enabledServices.getString(0); } catch (Exception e) {}
        if (service == null) { return false; }

        return isServiceEnabled(service);
    }

    /**
     * The first sync runs before the observer is registered, and its preApply is true only on the
     * first call. The observer gets a null handler, so onChange is delivered on a binder thread
     * rather than a looper.
     */
    @Override
    public void apply(AppContext appContext) {
        this.appContext = appContext;
        this.preferences = appContext.getPreferences("LAMBADA_ACCESSIBILITY_SERVICES_SHARED_PREFERENCES");

        this.installTracker = AppInstallTracker.getInstance(appContext);

        // Sync with the current setting; the first call runs in pre-apply mode
        onSettingsChanged(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), firstRun);
        firstRun = false;

        settingsObserver = new AccessibilityContentObserver(null, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        contentResolver = appContext.getContentResolver();
        settingsObserver.register(contentResolver);
    }

    /**
     * An unregister failure is logged and reported instead of thrown. The observer is dropped so
     * the next apply registers a fresh one, while the map and preferences are kept.
     */
    @Override
    public void revert(AppContext appContext) {
        try {
            settingsObserver.unregister(contentResolver);
        } catch (Exception e) {
            Log2.error(TAG, "Failed unregistering accessibilityContentObserver: " + e.getMessage());
            ExceptionReporter.report(e);
        }

        settingsObserver = null;
    }

    /**
     * Looks the argument up among the map's package-name keys, so it matches a package name, not a
     * package/service component.
     */
    public boolean isServiceEnabled(String service) {
        return enabledServicesByPackage.containsKey(service);
    }
}
