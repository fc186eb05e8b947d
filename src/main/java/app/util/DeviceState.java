/*
 * Caches facts about the device and this app behind a single instance, which initialize must
 * create before getInstance is called. The constructor wraps the Android context in an AppContext,
 * reads this app's package name and label, and loads the lines of a raw resource into a set. Later
 * calls fill other caches lazily: the boot count and boot time in shared preferences, the network
 * operator strings, the set of installed package names, and a low-memory flag reused for 100 ms.
 * Package checks compare against that installed set, the package manager, this app's own package
 * name, or the lists in PackageLists.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.bd.android.shared.AppLog;
import com.lantavia.lambada.shared.context.AppContext;
import com.lantavia.lambada.shared.exception.LambadaSharedNotInitializedException;

import cache.CacheEntry;

import app.init.PackageLists;

import error.reporting.ExceptionReporter;

import logging.Log2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceState {
    private static final String tag;
    private static DeviceState instance;
    /**
     * Guards creation and lookup of instance; getInstance also holds the class monitor, as it is
     * synchronized.
     */
    private static final Object lock;
    @SuppressLint({"FieldLeak"})
    private final AppContext context;
    private String packageName;
    private String appLabel;
    /**
     * Installed package names, loaded by isInstalledPackage only while the set is empty, then
     * changed by addKnownPackage and forgetPackage.
     */
    private final HashSet<String> knownPackages;
    /**
     * Lines read from the raw resource; loadRawEntries skips the read once this holds anything.
     */
    private final Set<String> rawEntries;
    private CacheEntry cache;
    private String networkOperator;
    private final String bootCountPrefs = "LAMBADA_BOOT_COUNT_SHARED_PREFERENCES";
    private final String statusPrefs = "LAMBADA_STATUS_SHARED_PREFERENCES";
    private final String countKey = "count";
    private final String bootTimeKey = "BOOT_TIME";
    private final String isRunningKey = "is_running";
    /**
     * -1 means not yet read from preferences; getBootCount replaces it on first use.
     */
    private long bootCount = -1L;
    /**
     * Result and time of the last full memory check, both read and written by isLowMemory.
     */
    private boolean lowMemoryCached = false;
    private long lastCheckTime = 0L;
    /**
     * Guards the read and update of lastCheckTime in isLowMemory.
     */
    private final Object timeLock;
    private String networkOperatorName;
    /**
     * null until recordBootTime or consumeBootTime sets it; consumeBootTime leaves it empty after
     * handing it out.
     */
    private String bootTime;
    private final Set<String> exemptPackages;

    /**
     * Throws LambadaSharedNotInitializedException until initialize has run once.
     */
    public static synchronized DeviceState getInstance() {
        synchronized (lock) {
            DeviceState current = instance;
            if (current == null) {
                throw new LambadaSharedNotInitializedException();
            } else {
                return current;
            }
        }
    }

    /**
     * Only the first call builds the instance; later calls, even with another context, keep the
     * existing one.
     */
    public static void initialize(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DeviceState(context);
            }

        }
    }

    /**
     * True when the heap in use, total minus free, exceeds 80 percent of the most the runtime may
     * grow to; with a 256 MB maximum that means more than 204.8 MB in use.
     */
    private boolean isHeapNearFull() {
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        float threshold = 0.8F;
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        return (float) usedMemory > (float) maxMemory * threshold;
    }

    private boolean isSystemLowMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = this.context.getActivityManager();

        activityManager.getMemoryInfo(memoryInfo);
        // Low when the system flags it, when available memory is under 1.5 times the system
        // threshold, or when it is under 314572800 bytes, which is 300 MiB. With a 100 MiB
        // threshold, 140 MiB available is below 150 MiB and counts as low.
        return memoryInfo.lowMemory || !((double) memoryInfo.availMem >= (double) memoryInfo.threshold * 1.5) || memoryInfo.availMem < 314572800L;
    }

    /**
     * Returns at once if entries are already present, so the resource is read at most once per
     * instance. Lines go into a set, so duplicate lines collapse into one, and any failure is
     * reported, keeping whatever was read so far.
     */
    private synchronized void loadRawEntries() {
        if (this.rawEntries.size() > 0) {
            return;
        }
        try {
            String ownPackage = this.context.getPackageName();
            int resourceId = this.context.getResources().getIdentifier("", "raw", ownPackage);
            InputStream stream = this.context.getResources().openRawResource(resourceId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));

            String line;
            do {
                line = reader.readLine();
                this.rawEntries.add(line);
            } while(line != null);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * A failed lookup is dropped and leaves appLabel null, which getAppLabel turns into an empty
     * string.
     */
    private void loadPackageInfo() {
        this.packageName = this.context.getApplicationInfo().packageName;
        PackageManager packageManager = this.context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(this.packageName, 0);
        } catch (Exception ignored) {
        }

        if (applicationInfo != null) {
            this.appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
        }

    }

    /**
     * The collections and the context are set before loadPackageInfo and loadRawEntries, since
     * both read context and loadRawEntries fills rawEntries.
     */
    private DeviceState(Context context) {
        this.knownPackages = new HashSet<>();
        this.rawEntries = new HashSet<>();
        this.cache = null;
        this.timeLock = new Object();
        this.bootTime = null;
        this.exemptPackages = new HashSet<>(Arrays.asList("com.whatsapp", "org.thoughtcrime.securesms"));
        this.context = AppContext.create(context);
        this.loadPackageInfo();
        this.loadRawEntries();
    }

    /**
     * The field changes at once, while apply writes the preference in the background, so
     * getBootCount sees the new count right away.
     */
    public void setBootCount(final long count) {
        this.context.getPrefs("LAMBADA_BOOT_COUNT_SHARED_PREFERENCES").edit().putLong("count", count).apply();
        bootCount = count;
    }

    /**
     * Stores the current time as Date.toString text in the boot preferences and keeps it in memory
     * for consumeBootTime.
     */
    public void recordBootTime() {
        SharedPreferences prefs = this.context.getPrefs("LAMBADA_BOOT_COUNT_SHARED_PREFERENCES");
        this.bootTime = Calendar.getInstance().getTime().toString();
        prefs.edit().putString("BOOT_TIME", this.bootTime).apply();
    }

    /**
     * Null or empty input gives a zero-length array, never null; otherwise the array follows the
     * set's iteration order.
     */
    public String[] toStringArray(final Set<String> values) {
        String[] result = new String[0];
        if (values != null && values.size() != 0) {
            result = new String[values.size()];
            values.toArray(result);
        }

        return result;
    }

    /**
     * Hands out the boot time once. With nothing in memory it loads the stored value, empty when
     * absent, and removes the key; with a non-empty value in memory it only removes the key.
     * Either way the field ends empty, so the next call returns an empty string without touching
     * preferences.
     */
    public String consumeBootTime() {
        String currentBootTime = this.bootTime;
        if (currentBootTime == null) {
            SharedPreferences prefs = this.context.getPrefs("LAMBADA_BOOT_COUNT_SHARED_PREFERENCES");
            this.bootTime = prefs.getString("BOOT_TIME", "");
            prefs.edit().remove("BOOT_TIME").apply();
        } else if (!currentBootTime.isEmpty()) {
            this.context.getPrefs("LAMBADA_BOOT_COUNT_SHARED_PREFERENCES").edit().remove("BOOT_TIME").apply();
        }

        String bootTime = this.bootTime;
        this.bootTime = "";
        return bootTime;
    }

    /**
     * Compares key by key and recurses into nested objects. A key missing from second makes get
     * throw JSONException, which yields false. Values that are the same reference pass at once;
     * otherwise their classes must match first, so {"a":1} stored as Integer and {"a":1} stored as
     * Long differ.
     */
    public boolean sameJson(JSONObject first, JSONObject second) {
        try {
            if (first.length() != second.length()) {
                return false;
            } else {
                Iterator<String> keys = first.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    Object firstValue = first.get(key);
                    Object secondValue = second.get(key);
                    if (firstValue != secondValue) {
                        if (firstValue.getClass() != secondValue.getClass()) {
                            return false;
                        }

                        if (firstValue instanceof JSONObject) {
                            if (!this.sameJson((JSONObject)firstValue, (JSONObject)secondValue)) {
                                return false;
                            }
                        } else if (firstValue instanceof JSONArray) {
                            // JSONArray has no equals of its own: arrays are equal when their
                            // texts are
                            if (!firstValue.toString().equals(secondValue.toString())) {
                                return false;
                            }
                        } else if (!firstValue.equals(secondValue)) {
                            return false;
                        }
                    }
                }
            }
            return true;

        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Reads the file in 1024-byte chunks into a digest and returns it as lowercase hex, two digits
     * per byte. A missing file throws FileNotFoundException from the stream constructor, while any
     * later failure is reported and gives null.
     */
    public String fileDigest(String path) throws FileNotFoundException {
        FileInputStream stream = new FileInputStream(path);

        try {
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("");

            int read;
            // read starts at 0, so the first pass skips update and goes straight to reading; the
            // loop ends when read returns -1.
            for(read = 0; read != -1; read = stream.read(buffer)) {
                if (read > 0) {
                    digest.update(buffer, 0, read);
                }
            }

            byte[] hash = digest.digest();
            StringBuilder hex = new StringBuilder("");

            for(int index = 0; index < hash.length; ++index) {
                // Adding 256 forces three hex digits, so a leading zero survives: byte 0x0a gives
                // 0x10a, text "10a", and substring(1) keeps "0a".
                hex.append(Integer.toString((hash[index] & 255) + 256, 16).substring(1));
            }

            return hex.toString();
        } catch (Exception e) {
            ExceptionReporter.report(e);
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }

        }

        return null;
    }

    /**
     * Loads the stored count on first use; when the key is absent it writes 1 and returns 1.
     */
    public long getBootCount() {
        if (bootCount == -1L) {
            bootCount = this.context.getPrefs("LAMBADA_BOOT_COUNT_SHARED_PREFERENCES").getLong("count", -1L);
            if (bootCount == -1L) {
                this.setBootCount(1L);
                bootCount = 1L;
            }
        }

        return bootCount;
    }

    /**
     * Returns null, after reporting, for a package the package manager does not know.
     */
    public String getApkPath(String packageName) {
        try {
            ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(packageName, 0);
            return applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionReporter.report(e);
            return null;
        }
    }

    /**
     * Telephony is queried only while the cached value is null or empty, so a non-empty answer is
     * kept for the life of the instance. A failed query is reported and leaves the old value,
     * which may be null.
     */
    public String getNetworkOperator2() {
        String current = this.networkOperator;

        if (current == null || current.length() == 0) {
            if (!this.isNetworkReady()) {
                return null;
            }

            try {
                this.networkOperator = this.context.getTelephony().getNetworkOperator();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }

        return this.networkOperator;
    }

    /**
     * Same caching as getNetworkOperator2, but without the readiness check.
     */
    public String getNetworkOperatorName2() {
        String current = this.networkOperatorName;
        if (current == null || current.length() == 0) {
            try {
                this.networkOperatorName = this.context.getTelephony().getNetworkOperatorName();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }

        return this.networkOperatorName;
    }

    /**
     * The time is stamped before the check runs, so other callers inside the window take the
     * cached flag. A near-full heap skips the ActivityManager query. With checks at 0 ms and 60 ms
     * the second gets the first's result; a check at 150 ms runs again.
     */
    public boolean isLowMemory() {
        long currentTime = SystemClock.elapsedRealtime();
        // reuse the last result when checked again within 100 ms
        synchronized (this.timeLock) {
            if (currentTime - lastCheckTime < 100L) {
                return lowMemoryCached;
            }

            lastCheckTime = currentTime;
        }

        if (this.isHeapNearFull()) {
            lowMemoryCached = true;
            return true;
        } else {
            lowMemoryCached = this.isSystemLowMemory();
            return lowMemoryCached;
        }
    }

    /**
     * Null-safe exact match against the system settings package name.
     */
    public boolean isSettingsApp(String packageName) {
        if (packageName == null) {
            return false;
        } else {
            return packageName.equals("com.android.settings");
        }
    }

    /**
     * Fills knownPackages only while it is empty, then answers from the set, so apps installed
     * later are not seen until addKnownPackage adds them. Before Android N, packages whose
     * sourceDir starts with /data are left out; from N on every listed package is added. If
     * listing throws, the error is reported, false is returned and the next call tries again; an
     * empty list also leaves the set empty, so the listing repeats on each call.
     */
    public boolean isInstalledPackage(final String packageName) {
        if (this.knownPackages.isEmpty()) {
            List<PackageInfo> installedPackages;
            try {
                installedPackages = this.context.getPackageManager().getInstalledPackages(1048576);
            } catch (Exception e) {
                ExceptionReporter.report(e);
                return false;
            }

            for(PackageInfo packageInfo : installedPackages) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    String sourceDir = packageInfo.applicationInfo.sourceDir;
                    if (sourceDir != null && sourceDir.startsWith("/data")) {
                        continue;
                    }
                }

                this.knownPackages.add(packageInfo.packageName);
            }
        }

        return this.knownPackages.contains(packageName);
    }

    private boolean isNetworkReady() {
        return true;
    }

    public void addKnownPackage(final String packageName) {
        // loads the installed packages first, as that load only runs while the set is empty
        this.isInstalledPackage(packageName);
        // Added after the load, so the name stays in the set even if the installed list lacked it.
        this.knownPackages.add(packageName);
    }

    public boolean isSimReady() {
        return this.context.getTelephony().getSimState() != 1;
    }

    public String getAppLabel() {
        String label = this.appLabel;
        return label == null ? "" : label;
    }

    public String getDeviceIdentifier() {
        return AppLog.getDeviceId(this.context, true);
    }

    /**
     * Returns the live set, not a copy, so changes made by callers show up here.
     */
    public Set<String> getRawEntries() {
        return this.rawEntries;
    }

    public boolean isIgnoredPackage(final String packageName) {
        return PackageLists.ignoredPackages.contains(packageName);
    }

    /**
     * Asks the package manager on every call, unlike isInstalledPackage, which answers from the
     * cached set.
     */
    public boolean isPackageInstalled(final String packageName) {
        try {
            this.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isTrustedPackage(final String packageName) {
        return PackageLists.trustedPackages.contains(packageName);
    }

    /**
     * False when the own package name was never read, and for a null argument.
     */
    public boolean isOwnPackage(final String packageName) {
        String ownPackage = this.packageName;
        return ownPackage != null && ownPackage.equals(packageName);
    }

    /**
     * Removing the last name empties the set, which makes the next isInstalledPackage reload the
     * whole list.
     */
    public void forgetPackage(final String packageName) {
        this.knownPackages.remove(packageName);
    }

    static {
        // lock is created here, before initialize or getInstance can use it.
        tag = Log2.tag(DeviceState.class);
        instance = null;
        lock = new Object();
    }
}
