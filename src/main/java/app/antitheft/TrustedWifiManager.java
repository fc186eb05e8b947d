package app.antitheft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.provider.Settings;

import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.SharedUtils2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.command.NetworkName;
import app.command.PermissionType;
import app.command.RelockPolicy;
import app.command.TrustedWifi;
import app.lock.engine.AppLockEngine;
import app.modules.ActivationError;
import app.modules.CommandResult;
import app.modules.Error;
import app.photo.PhotoInfo;
import app.photo.PhotoManager;
import kotlin.Unit;
import logging.ErrorListener;

/**
 * The app lock manager's stored state used while unlocking: the biometric lockouts, the use of
 * the fingerprint and the relock policy. The values are kept by AntitheftSettings.
 */
public final class TrustedWifiManager {
    private static final TrustedWifiManager INSTANCE = new TrustedWifiManager();

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static AppLockEngine engine;

    private TrustedWifiManager() {
    }

    /**
     * Starts the app lock SDK: the intruder photos, then the lock engine, which watches the
     * foreground app from then on.
     */
    public static synchronized void initialize(Context ctx, SharedUtils config, String appId, JSONObject pdi,
                                               Object options, ErrorListener listener) {
        if (engine != null) {
            return;
        }
        context = ctx.getApplicationContext();
        settings().setListener(listener);
        PhotoManager.init(context, config, listener, pdi);
        engine = new AppLockEngine(context);
        engine.onSystemEvent("restart");
    }

    public static synchronized boolean isInitialized() {
        return engine != null;
    }

    /** Stops the lock engine; the next command starts the SDK again. */
    public synchronized void reset() {
        if (engine != null) {
            engine.dispose2();
            engine = null;
        }
    }

    /** Hands a screen, user, clock or restart event to the lock engine. */
    public synchronized void restart(String action) {
        if (engine != null) {
            engine.onSystemEvent(action);
        }
    }

    private static <T, E> CommandResult<T, E> value(T value) {
        return new CommandResult.CommandResultValue<>(value);
    }

    private static <T, E> CommandResult<T, E> failure(Error error) {
        return new CommandResult.CommandResultError<>(new ActivationError.ActionError<>(error));
    }

    /** The apps that can be opened from the launcher; the locked ones are selected. */
    public Set<NetworkName> getPhotoCount() {
        Set<NetworkName> apps = new TreeSet<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            NetworkName app = new NetworkName();
            app.setSsid(info.activityInfo.packageName);
            app.setSelected(LockedPackageRegistry.getInstance().isLocked(info.activityInfo.packageName));
            apps.add(app);
        }
        return apps;
    }

    public Boolean getFlagState() {
        return LockedPackageRegistry.getInstance().isAnyLocked();
    }

    public RelockPolicy getCommandState() {
        return getRelockPolicy();
    }

    /** Whether a PIN is set. */
    public Boolean getTrustedWifiState() {
        return SharedUtils2.isActivated();
    }

    public CommandResult<Unit, Error.PinError> setPIN(String pin) {
        SharedUtils2.setAppPin(pin);
        return value(Unit.INSTANCE);
    }

    /** The permissions the lock needs and lacks. */
    public List<PermissionType> getSettingState() {
        List<PermissionType> missing = new ArrayList<>();
        if (!Settings.canDrawOverlays(context)) {
            missing.add(PermissionType.DRAW_OVER_OTHER_APPS);
        }
        if (!AntitheftUtils.hasUsageStatsPermission(context)) {
            missing.add(PermissionType.USAGE_ACCESS);
        }
        return missing;
    }

    public Boolean getPinState() {
        return settings().isUseRandomKeys();
    }

    public void setBackupEnabled(boolean enabled) {
        settings().setUseRandomKeys(enabled);
    }

    public CommandResult<Boolean, Error.BiometricError> getUseBiometricsCommand() {
        return value(settings().isUseFingerprint());
    }

    public CommandResult<Unit, Error.BiometricError> setUseBiometrics(boolean enabled) {
        settings().setUseFingerprint(enabled);
        return value(Unit.INSTANCE);
    }

    /** Whether the intruder photo is taken. */
    public Boolean getTrustState() {
        PhotoManager photos = PhotoManager.getInstance();
        return photos != null && photos.getSettingsManager().isEnabled(PhotoManager.Protection.APPLOCK);
    }

    public CommandResult<Unit, Error.PhotoError> setSnapPhotoStatus(boolean enabled) {
        PhotoManager photos = PhotoManager.getInstance();
        return photos != null && photos.setUploadEnabled(PhotoManager.Protection.APPLOCK, enabled) == 1
                ? value(Unit.INSTANCE) : failure(new Error.PhotoError());
    }

    /** Whether the intruder photos are uploaded. */
    public Boolean getWifiState() {
        PhotoManager photos = PhotoManager.getInstance();
        return photos != null && photos.isSyncPending();
    }

    public void setPhotoOption(boolean enabled) {
        PhotoManager photos = PhotoManager.getInstance();
        if (photos != null) {
            photos.setEnabled(enabled);
        }
    }

    public CommandResult<List<PhotoInfo>, Error.PhotoError> getAllSavedPhotos() {
        PhotoManager photos = PhotoManager.getInstance();
        return photos != null ? value(photos.getPhotoInfos(PhotoManager.Protection.APPLOCK)) : failure(new Error.PhotoError());
    }

    public CommandResult<Unit, Error.PhotoError> deleteSavedPhoto(String fileName) {
        PhotoManager photos = PhotoManager.getInstance();
        if (photos == null) {
            return failure(new Error.PhotoError());
        }
        photos.deletePhoto(PhotoManager.Protection.APPLOCK, fileName);
        return value(Unit.INSTANCE);
    }

    /** Whether trusted Wi-Fi networks unlock the apps (smart Wi-Fi). */
    public Boolean getLockState() {
        return settings().isSmartWifiEnabled();
    }

    public void resetPin(boolean smartWifi) {
        settings().setSmartWifiEnabled(smartWifi);
    }

    public List<TrustedWifi> getStatusState() {
        return settings().getTrustedWifis();
    }

    public void trustWifi(String ssid, String bssid, long time, Location location) {
        settings().addTrustedWifi(ssid, bssid, time, location);
    }

    public void trustWifiWithTime(WifiInfo wifi, long time, Location location) {
        if (wifi != null) {
            settings().updateTrustedWifiLocation(wifi.getSSID(), wifi.getBSSID(), time, location);
        }
    }

    public void setWifiInfo(String ssid, String bssid) {
        settings().removeTrustedWifi(bssid, ssid);
    }

    public CommandResult<String, Error.WifiError> getCurrentWifiSSID() {
        WifiInfo wifi = SharedUtils2.getWifiInfo(context);
        return wifi != null ? value(wifi.getSSID()) : failure(new Error.WifiError());
    }

    public CommandResult<Boolean, Error.WifiError> isCurrentWifiTrusted() {
        WifiInfo wifi = SharedUtils2.getWifiInfo(context);
        return wifi != null ? value(settings().isTrustedWifi(wifi)) : failure(new Error.WifiError());
    }

    public CommandResult<Unit, Error.WifiError> addCurrentWifiTrusted() {
        WifiInfo wifi = SharedUtils2.getWifiInfo(context);
        if (wifi == null) {
            return failure(new Error.WifiError());
        }
        settings().addTrustedWifi(wifi.getSSID(), wifi.getBSSID(), System.currentTimeMillis(), null);
        return value(Unit.INSTANCE);
    }

    public CommandResult<Unit, Error.WifiError> removeCurrentWifiTrusted() {
        WifiInfo wifi = SharedUtils2.getWifiInfo(context);
        if (wifi == null) {
            return failure(new Error.WifiError());
        }
        settings().removeTrustedWifi(wifi.getBSSID(), wifi.getSSID());
        return value(Unit.INSTANCE);
    }

    public static TrustedWifiManager getInstance() {
        return INSTANCE;
    }

    private static AntitheftSettings settings() {
        return AntitheftSettings.getInstance();
    }

    public long getBiometricsLockoutTimestamp() {
        return settings().getBiometricsLockoutTimestamp();
    }

    public void setBiometricsLockoutError(boolean lockout) {
        settings().setBiometricsLockoutError(lockout);
    }

    public boolean hasBiometricsLockoutError() {
        return settings().hasBiometricsLockoutError();
    }

    public void setBiometricsPermanentError(boolean permanent) {
        settings().setBiometricsPermanentError(permanent);
    }

    public boolean isUseFingerprint() {
        return settings().isUseFingerprint();
    }

    /** Locks the app (AppLockClient.lockApp). */
    public void setRestartFlag(String packageName) {
        LockedPackageRegistry.getInstance().setLocked(packageName, true);
    }

    /** Unlocks the app (AppLockClient.unlockApp). */
    public void setAutoLock(String packageName) {
        LockedPackageRegistry.getInstance().setLocked(packageName, false);
    }

    /** Sets the lock mode (AppLockClient.setLockMode). */
    public void setWifiOption(RelockPolicy mode) {
        settings().setLockMode(mode);
    }

    public RelockPolicy getRelockPolicy() {
        return RelockPolicy.valueOf(settings().getLockMode());
    }

    /**
     * Starts (or ends) a temporary biometric lockout; it lapses 30 s after it started (see
     * BiometricHelper.isLockoutActive).
     */
    public void setLockout(boolean lockout) {
        if (lockout) {
            settings().setBiometricsLockoutTimestamp(System.currentTimeMillis());
        }
        settings().setBiometricsLockoutError(lockout);
    }

    /**
     * Biometrics stay locked until the user unlocks the device with its credential.
     */
    public void setPermanentLockout(boolean lockout) {
        settings().setBiometricsPermanentError(lockout);
    }
}
