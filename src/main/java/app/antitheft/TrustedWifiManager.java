package app.antitheft;

import app.command.RelockPolicy;

/**
 * The app lock manager's stored state used while unlocking: the biometric lockouts, the use of
 * the fingerprint and the relock policy. The values are kept by AntitheftSettings.
 */
public final class TrustedWifiManager {
    private static final TrustedWifiManager INSTANCE = new TrustedWifiManager();

    private TrustedWifiManager() {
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
