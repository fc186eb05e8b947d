/*
 * Keeps the app-lock and antitheft state in one private SharedPreferences file. The file is
 * reached through a lazily created process-wide instance, which getInstance builds from the
 * context held by AppConfigHolder. Trusted Wi-Fi networks are stored as a single JSON array string
 * under PREF_TRUSTED_WIFIS: loadTrustedWifis parses it, and the add, remove, update and list
 * methods rebuild or rewrite the whole array while holding the instance lock. Failed-attempt and
 * timeout counters, biometric lockout flags, the lock mode and the smart Wi-Fi switch are single
 * preference values behind small getters and setters. The constructor registers a screen and user
 * broadcast receiver, and release unregisters it, clears every preference and drops the instance.
 */
package app.antitheft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lantavia.applock.sdk.UserProfilesReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.bd.android.shared.AppLog;
import com.bd.android.shared.SharedUtils2;
import config.AppConfigHolder;
import kotlin.Pair;
import logging.ErrorListener;
import app.command.RelockPolicy;
import app.command.TrustedWifi;
import time.Clock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntitheftSettings {
    /**
     * Length of the window, 30 s, in which isUnlockTimeoutActive reports true after the stored
     * last-check time.
     */
    public final static long timeoutMillis = TimeUnit.SECONDS.toMillis(30L);
    @SuppressLint("StaticFieldLeak")
    protected static volatile AntitheftSettings instance;
    /**
     * Each construction replaces this with the real package name of the given context, so the
     * literal only holds until the first instance exists.
     */
    static String packageName = "com.example.security";
    /**
     * Keys of each object inside the stored trusted Wi-Fi JSON array. Renaming one makes entries
     * that were already saved unreadable to getTrustedWifis and removeTrustedWifi.
     */
    private final String ssidKey = "ssid";
    private final String bssidKey = "bssid";
    private final String latitudeKey = "latitude";
    private final String longitudeKey = "longitude";
    private final String timestampKey = "timestamp";
    /**
     * Held in memory only; it is not persisted and release sets it to null.
     */
    private ErrorListener listener;
    /**
     * currentPack and pendingObject live only in this object, so they are lost when the instance
     * is dropped or the process ends.
     */
    private String currentPack = null;
    private JSONObject pendingObject = null;
    private Context context;
    private SharedPreferences prefs;
    private UserProfilesReceiver profilesReceiver;

    private AntitheftSettings(Context context) {
        this.context = context;

        packageName = context.getPackageName();

        // All persistent state of this class lives in this one file, which is why clearPreferences
        // and release wipe every setting at once.
        prefs = this.context.getSharedPreferences("BDAntitheftSDK_PREFERENCES", Context.MODE_PRIVATE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_USER_BACKGROUND);
        intentFilter.addAction(Intent.ACTION_USER_FOREGROUND);

        profilesReceiver = new UserProfilesReceiver();
        // Registered on the context passed in; release is the only place it is unregistered.
        this.context.registerReceiver(profilesReceiver, intentFilter);

        // usage stats availability is evaluated again after every start
        prefs.edit().remove("PREF_CAN_USE_USAGESTATS").apply();
    }

    /**
     * Synchronized on the class and rechecks null, so two threads that both saw null in
     * getInstance still create only one instance. If AppConfigHolder has no context yet, nothing
     * is created and getInstance returns null.
     */
    private static synchronized void initInstance() {

        Context context = AppConfigHolder.INSTANCE.getContext();
        if (instance == null && context != null) {
            instance = new AntitheftSettings(context);
        }
    }

    /**
     * Turns the old boolean PREF_SMART_WIFI into the string status, then deletes any status that
     * is not one of the two WifiTrustState names. This keeps WifiTrustState.valueOf in
     * isSmartWifiEnabled from throwing; a deleted status reads back as TCW_ENABLED.
     */
    private void migratePreferences() {
        if (prefs.contains("PREF_SMART_WIFI")) {
            setSmartWifiEnabled(prefs.getBoolean("PREF_SMART_WIFI", true));
            prefs.edit().remove("PREF_SMART_WIFI").apply();
        }

        if (prefs.contains("PREF_SMART_WIFI_STATUS")) {
            String value = prefs.getString("PREF_SMART_WIFI_STATUS", WifiTrustState.TCW_ENABLED.name());

            if (!value.equals(WifiTrustState.TCW_ENABLED.name())
                    && !value.equals(WifiTrustState.TCW_DISABLED.name())) {
                prefs.edit().remove("PREF_SMART_WIFI_STATUS").apply();
            }
        }
    }

    /**
     * The fast path is unsynchronized; callers must allow for a null result while no application
     * context is available.
     */
    public static AntitheftSettings getInstance() {
        if (instance == null) {
            initInstance();
        }

        return instance;
    }

    /**
     * Each coordinate that cannot be read stays null. Because latitude is read first, an entry
     * holding a latitude without a longitude yields (latitude, null).
     */
    private Pair<Double, Double> parseLocation(JSONObject trustedWifiJson) {
        Double latitude = null;
        Double longitude = null;

        try {
            latitude = trustedWifiJson.getDouble(latitudeKey);
            longitude = trustedWifiJson.getDouble(longitudeKey);
        } catch (JSONException ignored) {
            // ignore if no location is saved in the JSON
        }

        return new Pair<>(latitude, longitude);
    }

    /**
     * Never returns null: missing text gives an empty array, and unparsable text is logged and
     * also gives an empty array. A later write then replaces that text.
     */
    private synchronized JSONArray loadTrustedWifis() {
        String json = prefs.getString("PREF_TRUSTED_WIFIS", null);

        JSONArray trustedWifis = new JSONArray();

        if (json == null) {
            return trustedWifis;
        }

        try {
            trustedWifis = new JSONArray(json);
        } catch (JSONException e) {
            AppLog.w(getClass().getSimpleName(), Log.getStackTraceString(e));
        }

        return trustedWifis;
    }

    /**
     * Compares year and day-of-year in the default time zone. For example, 23:59 and 00:01 the
     * next morning count as different days, and a stored 0 matches no current time.
     */
    boolean isSameDay(long timestamp1, long timestamp2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date(timestamp1));
        cal2.setTime(new Date(timestamp2));
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reads a last-check value taken from elapsedRealtime. Example: last check 100000 and now
     * 110000 gives 100000 + 30000 - 110000 = 20000 ms left, so the timeout is active. With now at
     * 140000 the result is -10000, so the stored value is zeroed and false is returned.
     */
    public boolean isUnlockTimeoutActive() {

        long lastCheck = getUnlockTimeoutLastCheck();
        long currentTime = SystemClock.elapsedRealtime();

        /*
            check if lastCheck > currentTime -> user restarted the device while
            the timeout was active
         */
        long timeLeftToWait = lastCheck + timeoutMillis - currentTime;

        // Both the expired case and the out-of-range case reset the stored check to 0 before
        // reporting no timeout.
        if (timeLeftToWait <= 0 || timeLeftToWait > timeoutMillis) {
            setUnlockTimeoutLastCheck(0);
            return false;
        }

        return true;
    }

    /**
     * The answer is cached in preferences. The constructor deletes the cache, so the intent is
     * resolved again once for each new instance.
     */
    boolean canUseUsageStats() {
        if (prefs.contains("PREF_CAN_USE_USAGESTATS")) {
            return prefs.getBoolean("PREF_CAN_USE_USAGESTATS", false);
        }

        /*
            Checks whether there's any activity that can handle the Usage Stats intent.
            Returns TRUE if there is such an activity, even if the user didn't grant this permission.
         */

        Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        boolean canUseUsageStats = usageAccessIntent.resolveActivityInfo(context.getPackageManager(), 0) != null;
        prefs.edit().putBoolean("PREF_CAN_USE_USAGESTATS", canUseUsageStats).apply();

        return canUseUsageStats;
    }

    /**
     * Matching needs exact string equality of both SSID and BSSID with what WifiInfo reports.
     * WifiInfo normally wraps the SSID in double quotes, so stored SSIDs must use the same form.
     * Entries missing either field never match.
     */
    boolean isTrustedWifi(@Nullable WifiInfo wifiInfo) {
        if (wifiInfo == null)
            return false;

        // Parses the stored JSON again on every call.
        for (TrustedWifi tw : getTrustedWifis()) {
            if (tw.getSsid() != null && tw.getBssid() != null) {
                if (tw.getSsid().equals(wifiInfo.getSSID()) && tw.getBssid().equals(wifiInfo.getBSSID()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Writes the array back without every entry whose BSSID and SSID both match. It returns the
     * timestamp of the last removed entry, or 0 when no entry matched. It also returns 0 when an
     * argument is empty or an entry is malformed, and in those cases nothing is written. optLong
     * gives 0 for an entry that has no timestamp.
     */
    synchronized long removeTrustedWifi(String bssid, String ssid) {
        if (TextUtils.isEmpty(bssid) || TextUtils.isEmpty(ssid))
            return 0L;

        long timestamp = 0L;
        JSONArray oldTrustedWifis = loadTrustedWifis();
        JSONArray newTrustedWifis = new JSONArray();
        try {
            for (int i = 0; i < oldTrustedWifis.length(); i++) {

                JSONObject trw = oldTrustedWifis.getJSONObject(i);
                String tbssid = trw.getString(bssidKey);
                String tssid = trw.getString(ssidKey);


                if (!tbssid.equals(bssid) || !tssid.equals(ssid)) {
                    newTrustedWifis.put(trw);
                } else {
                    timestamp = trw.optLong(timestampKey);
                }
            }

        } catch (JSONException e) {
            // Returning here skips the write, so one malformed entry leaves the stored list
            // untouched.
            return 0L;
        }

        prefs.edit().putString("PREF_TRUSTED_WIFIS", newTrustedWifis.toString()).apply();
        return timestamp;
    }

    /**
     * Stores the enum name; getLockMode returns that raw string and falls back to EVERYTIME.
     */
    synchronized void setLockMode(RelockPolicy mode) {
        prefs.edit().putString("lock-mode", mode.name()).apply();
    }

    /**
     * Keeps the first time recorded on each calendar day. Example: with 09:00 today stored, a call
     * at 21:00 changes nothing, while the first call tomorrow overwrites it.
     */
    void setSmartUnlockDialogTime(long currentTime) {

        long smartUnlockDialogTime = prefs.getLong("PREF_SMART_UNLOCK_DIALOG_TIME", 0);

        if (isSameDay(smartUnlockDialogTime, currentTime))
            return;

        prefs.edit().putLong("PREF_SMART_UNLOCK_DIALOG_TIME", currentTime).apply();
    }

    /**
     * Triggers when app-lock failures reach 5 or when the timeout count is already 2 or more.
     * Triggering resets the failures and adds one to the count. Trace: count 0 with 5 failures
     * returns true and leaves count 1 with failures 0; a next call with 0 failures and count 1
     * returns false. Once the count reaches 2, every call returns true until
     * resetUnlockTimeoutCount.
     */
    public boolean checkUnlockTimeout() {
        int unlockCount = prefs.getInt("PREF_UNLOCK_TIMEOUT_CT", 0);


        if (getAppLockFailedAttempts() >= 5 || unlockCount >= 2) {
            resetAppLockFailedAttempts();

            unlockCount++;

            prefs.edit().putInt("PREF_UNLOCK_TIMEOUT_CT", unlockCount).apply();

            return true;
        }

        return false;
    }

    /**
     * Counts connections per network in an int preference keyed by the SSID text itself, stored in
     * the same file as the settings. It then records today's smart-unlock dialog time.
     */
    public void recordCurrentWifiUse() {
        WifiInfo wifiInfo = SharedUtils2.getWifiInfo(context);

        if (wifiInfo == null)
            return;

        String ssid = wifiInfo.getSSID();

        int count = prefs.getInt(ssid, 0);

        prefs.edit().putInt(ssid, ++count).apply();

        setSmartUnlockDialogTime(Clock.now());
    }

    /**
     * Returns without writing when ssid or bssid is empty. Before appending, it drops stored
     * entries with the same BSSID; only the BSSID is compared, so the new entry replaces any older
     * one for that access point. The timestamp is always saved, while latitude and longitude are
     * saved only when a location is given.
     */
    synchronized void addTrustedWifi(String ssid, String bssid, long timestamp, @Nullable Location location) {
        JSONArray trustedWifis = loadTrustedWifis();
        JSONObject jsonTrustedWifi;

        try {
            jsonTrustedWifi = new JSONObject();

            if (TextUtils.isEmpty(ssid))
                return;

            jsonTrustedWifi.put(ssidKey, ssid);

            if (TextUtils.isEmpty(bssid))
                return;

            jsonTrustedWifi.put(bssidKey, bssid);

            // remove duplicate
            for (int i = 0; i < trustedWifis.length(); i++) {
                JSONObject wifiJson = trustedWifis.getJSONObject(i);
                String tBssid = wifiJson.getString(bssidKey);
                if (tBssid.equals(bssid)) {
                    trustedWifis.remove(i);
                }
            }

            jsonTrustedWifi.put(timestampKey, timestamp);

            if (location != null) {
                jsonTrustedWifi.put(latitudeKey, location.getLatitude());
                jsonTrustedWifi.put(longitudeKey, location.getLongitude());
            }

            trustedWifis.put(jsonTrustedWifi);
        } catch (JSONException e) {
            // On a JSON error nothing is written, and the stored list stays as it was.
            return;
        }

        prefs.edit().putString("PREF_TRUSTED_WIFIS", trustedWifis.toString()).apply();
    }

    /**
     * Each stored entry with the same BSSID is re-added through addTrustedWifi, which replaces it
     * with the given ssid, timestamp and location. If no entry has that BSSID, nothing is written.
     * Both methods lock the same instance, and Java monitors are re-entrant, so the nested call
     * does not block.
     */
    synchronized void updateTrustedWifiLocation(String ssid, String bssid, long timestamp, Location location) {
        JSONArray trustedWifis = loadTrustedWifis();

        try {
            for (int i = 0; i < trustedWifis.length(); i++) {
                JSONObject wifiJson = trustedWifis.getJSONObject(i);
                String tBssid = wifiJson.getString(bssidKey);
                if (tBssid.equals(bssid)) {
                    addTrustedWifi(ssid, bssid, timestamp, location);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * After this call, prefs on this object is null, so the released object must not be used
     * again. getInstance builds a fresh one.
     */
    public void release() {
        context.unregisterReceiver(profilesReceiver);
        prefs.edit().clear().apply();
        prefs = null;
        profilesReceiver = null;
        listener = null;
        instance = null;
    }

    synchronized String getLockMode() {
        return prefs.getString("lock-mode", RelockPolicy.EVERYTIME.name());
    }

    /**
     * Runs the migration first, so the stored status is a valid enum name or absent; an absent
     * status means enabled.
     */
    boolean isSmartWifiEnabled() {
        migratePreferences();

        WifiTrustState wifiTrustState = WifiTrustState.valueOf(prefs.getString("PREF_SMART_WIFI_STATUS", WifiTrustState.TCW_ENABLED.name()));

        return wifiTrustState == WifiTrustState.TCW_ENABLED;
    }

    /**
     * Builds one TrustedWifi per stored entry, with latitude and longitude possibly null. An entry
     * missing bssid, ssid or timestamp makes the whole result an empty list.
     */
    synchronized List<TrustedWifi> getTrustedWifis() {
        JSONArray jsonTrustedWifis = loadTrustedWifis();
        List<TrustedWifi> wifis = new ArrayList<>();
        try {
            if (jsonTrustedWifis.length() == 0) {
                return Collections.emptyList();
            }

            for (int i = 0, length = jsonTrustedWifis.length(); i < length; i++) {
                JSONObject trustedWifiJson = jsonTrustedWifis.getJSONObject(i);
                String bssid = trustedWifiJson.getString(bssidKey);
                String ssid = trustedWifiJson.getString(ssidKey);
                Pair<Double, Double> location = parseLocation(trustedWifiJson);
                long timestamp = trustedWifiJson.getLong(timestampKey);
                TrustedWifi tw = new TrustedWifi(ssid, bssid, location.getFirst(), location.getSecond(), timestamp);
                wifis.add(tw);
            }
        } catch (JSONException e) {
            return Collections.emptyList();
        }

        return wifis;
    }

    /**
     * Counter starts at 0 when no value is stored.
     */
    public void incrementSpmFailedAttempts() {
        int failedAttempts = prefs.getInt("PREF_UNLOCK_SPM_FAILED_ATTEMPTS", 0);
        prefs.edit().putInt("PREF_UNLOCK_SPM_FAILED_ATTEMPTS", ++failedAttempts).apply();
    }

    public void resetUnlockTimeoutCount() {
        prefs.edit().putInt("PREF_UNLOCK_TIMEOUT_CT", 0).apply();
    }

    public void resetAppLockFailedAttempts() {
        prefs.edit().putInt("PREF_UNLOCK_APPLOCK_FAILED_ATTEMPS", 0).apply();
    }

    public void resetSpmFailedAttempts() {
        prefs.edit().putInt("PREF_UNLOCK_SPM_FAILED_ATTEMPTS", 0).apply();
    }

    /**
     * Kept in memory only, alongside currentPack; nothing here persists either value.
     */
    void setPendingObject(JSONObject pendingObj) {
        this.pendingObject = pendingObj;
    }

    void setCurrentPack(String currentPack) {
        this.currentPack = currentPack;
    }

    void setBiometricsLockoutError(boolean isBiometricsLockoutError) {
        prefs.edit().putBoolean("PREF_BIOMETRICS_LOCKOUT_ERROR", isBiometricsLockoutError).apply();
    }

    void setBiometricsLockoutTimestamp(long timestamp) {
        prefs.edit().putLong("PREF_BIOMETRICS_LOCKOUT_ERROR_TIMESTAMP", timestamp).apply();
    }

    void setBiometricsPermanentError(boolean isBiometricsPermanentError) {
        prefs.edit().putBoolean("PREF_BIOMETRICS_LOCKOUT_PERMANENT_ERROR", isBiometricsPermanentError).apply();
    }

    public void setLastProtectedPack(String packageName) {
        prefs.edit().putString("last-protected-pack", packageName).apply();
    }

    public void setLastUnlockedPack(String packageName) {
        prefs.edit().putString("last-unlocked-pack", packageName).apply();
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    void setSmartWifiEnabled(boolean enabled) {
        prefs
                .edit()
                .putString(
                        "PREF_SMART_WIFI_STATUS",
                        enabled
                                ? WifiTrustState.TCW_ENABLED.name()
                                : WifiTrustState.TCW_DISABLED.name()
                )
                .apply();
    }

    /**
     * Expects a SystemClock.elapsedRealtime value, because isUnlockTimeoutActive measures against
     * that clock; 0 clears the check.
     */
    public void setUnlockTimeoutLastCheck(long unlockTimeoutLastCheck) {
        prefs.edit().putLong("PREF_UNLOCK_TIMEOUT_LAST_CHECK", unlockTimeoutLastCheck).apply();
    }

    void setUseFingerprint(boolean useFingerprint) {
        prefs.edit().putBoolean("PREF_USE_FINGERPRINT", useFingerprint).apply();
    }

    public void setUseRandomKeys(boolean useRandomKeys) {
        prefs.edit().putBoolean("PREF_USE_RANDOM_KEYS", useRandomKeys).apply();
    }

    void clearPreferences() {
        prefs.edit().clear().apply();
    }

    public JSONObject getPendingObject() {
        return pendingObject;
    }

    public String getCurrentPack() {
        return currentPack;
    }

    boolean hasBiometricsLockoutError() {
        return prefs.getBoolean("PREF_BIOMETRICS_LOCKOUT_ERROR", false);
    }

    long getBiometricsLockoutTimestamp() {
        return prefs.getLong("PREF_BIOMETRICS_LOCKOUT_ERROR_TIMESTAMP", 0L);
    }

    boolean hasBiometricsPermanentError() {
        return prefs.getBoolean("PREF_BIOMETRICS_LOCKOUT_PERMANENT_ERROR", false);
    }

    public String getLastProtectedPack() {
        return prefs.getString("last-protected-pack", null);
    }

    public String getLastUnlockedPack() {
        return prefs.getString("last-unlocked-pack", null);
    }

    long getSmartUnlockDialogTime() {
        return prefs.getLong("PREF_SMART_UNLOCK_DIALOG_TIME", 0L);
    }

    public ErrorListener getListener() {
        return listener;
    }

    public long getUnlockTimeoutLastCheck() {
        return prefs.getLong("PREF_UNLOCK_TIMEOUT_LAST_CHECK", 0L);
    }

    public int getAppLockFailedAttempts() {
        // The key spelling is shared by the increment, reset and get methods. Changing it in only
        // one place splits the counter, and changing it anywhere loses counts already stored.
        return prefs.getInt("PREF_UNLOCK_APPLOCK_FAILED_ATTEMPS", 0);
    }

    public int getSpmFailedAttempts() {
        return prefs.getInt("PREF_UNLOCK_SPM_FAILED_ATTEMPTS", 0);
    }

    public boolean isUnsupportedBrowserNotifDisabled() {
        return prefs.getBoolean("PREF_UNSUPPORTED_BROWSER_NOTIF_DISABLED", false);
    }

    /**
     * Defaults to true, so biometrics are on until explicitly turned off.
     */
    boolean isUseFingerprint() {
        return prefs.getBoolean("PREF_USE_FINGERPRINT", true);
    }

    public boolean isUseRandomKeys() {
        return prefs.getBoolean("PREF_USE_RANDOM_KEYS", false);
    }

    public void incrementAppLockFailedAttempts() {
        int failedAttempts = prefs.getInt("PREF_UNLOCK_APPLOCK_FAILED_ATTEMPS", 0);
        prefs.edit().putInt("PREF_UNLOCK_APPLOCK_FAILED_ATTEMPS", ++failedAttempts).apply();
    }

    /**
     * The constant names are the strings stored under PREF_SMART_WIFI_STATUS. After a rename,
     * migratePreferences deletes stored values that no longer match, and the setting falls back to
     * enabled.
     */
    enum WifiTrustState {
        TCW_DISABLED,
        TCW_ENABLED
    }
}
